/*
 * Finds the text colors the platform uses for notification titles and content text. A color is
 * looked up in AppPrefs under the view's resource entry name; on a miss the default notification
 * layout is inflated and searched for a TextView with that name, and if that stores nothing,
 * textColor is read from an app style and stored. Colors are kept as "#" plus the hex ARGB value,
 * so later calls return the stored string without inflating again.
 */
package com.obvador.screenrecorder.easy.main.notification;

import android.app.Notification;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.utils.Logger;

public class NotificationTextColors {
    /**
     * Depth-first walk; the return only leaves the current level, so siblings of an ancestor group
     * are still searched and a later match overwrites the stored color. Views without a resource
     * id throw NotFoundException and are skipped.
     */
    private static void saveTextViewColor(Context context, ViewGroup group, String entryName) {
        int i = 0;
        int childCount = group.getChildCount();
        while (i < childCount) {
            if ((group.getChildAt(i) instanceof ViewGroup)) {
                saveTextViewColor(context, (ViewGroup) group.getChildAt(i), entryName);
            } else if ((group.getChildAt(i) instanceof TextView)) {
                View child = group.getChildAt(i);
                try {
                    String name = context.getResources().getResourceEntryName(child.getId());
                    if (entryName.equals(name)) {
                        // An opaque black default color, for example, is stored as "#ff000000".
                        AppPrefs.putString(entryName, "#" + Integer.toHexString(((TextView) child).getTextColors().getDefaultColor()));
                        return;
                    }
                } catch (Resources.NotFoundException e) {

                }
            }
            i += 1;
        }
    }

    private static String resolveTextColor(Context context, int viewId, int styleId) {
        String color = null;
        Resources resources = context.getResources();
        try {
            String entryName = resources.getResourceEntryName(viewId);
            color = AppPrefs.getString(entryName);
            if (color == null) {
                saveLayoutTextColor(context, viewId);
                color = AppPrefs.getString(entryName);
                if (color == null) {
                    // If the style has no textColor the bare "#" is stored, and since it is not
                    // null it is returned from AppPrefs on every later call.
                    TypedArray array = context.obtainStyledAttributes(styleId, new int[]{android.R.attr.textColor});
                    ColorStateList colorStateList = array.getColorStateList(0);
                    if (colorStateList != null) {
                        color = "#" + Integer.toHexString(colorStateList.getDefaultColor());
                    } else {
                        color = "#";
                    }
                    Logger.info("NotificationTextColorUtils", "text color:" + color);
                    array.recycle();
                    AppPrefs.putString(entryName, color);
                }
            }
        } catch (Resources.NotFoundException e) {
            color = null;
        } catch (IllegalArgumentException e) {
            color = null;
        }
        return color;
    }

    private static void saveLayoutTextColor(Context context, int viewId) {
        // The empty notification only supplies the platform's standard content layout id, whose
        // inflated views are searched by entry name.
        Notification notification = new NotificationCompat.Builder(context).build();

        try {
            ViewGroup layout = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(notification.contentView.getLayoutId(), null);
            String name = context.getResources().getResourceEntryName(viewId);
            saveTextViewColor(context, layout, name);
        } catch (Resources.NotFoundException e) {

        }
    }

    public static String getContentTextColor(Context context) {
        // The prefs keys are the entry names of the framework ids, "text2" here and "title" below.
        return resolveTextColor(context, android.R.id.text2, R.style.DurecCustomNotificationContentTextAppearance);
    }

    public static String getTitleTextColor(Context context) {
        return resolveTextColor(context, android.R.id.title, R.style.DurecCustomNotificationTitleTextAppearance);
    }
}
