/*
 * Shows a four-column grid of apps that can receive either one recorded video or a list of images,
 * and sends the item to the app the user taps. onCreate reads the share mode and the path extras
 * and closes at once if they are missing. Otherwise it fills shareTargets by asking the package
 * manager for ACTION_SEND handlers of the matching MIME type, and only then attaches ShareAdapter.
 * A tap reaches ShareItemClickListener, which calls shareVideoTo or shareImagesTo with the stored
 * paths and then finishes the activity. Video targets are sorted by priority, while image targets
 * leave out system apps and keep query order.
 */
package com.obvador.screenrecorder.easy.main.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.obvador.screenrecorder.easy.BaseActivity;
import com.obvador.screenrecorder.easy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareActivity extends BaseActivity {

    /**
     * Filled by one of the load methods before the adapter is attached. The adapter reads it
     * directly by position, so it must be non-null when setAdapter runs.
     */
    List shareTargets;
    private String videoPath;
    private List imagePaths;
    /**
     * 1 means a list of image paths is shared; any other value means one video at videoPath.
     * ShareItemClickListener reads this value to pick the send method.
     */
    int shareType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_share_layout);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        shareType = intent.getIntExtra("type", 0);
        if (shareType == 1) {
            imagePaths = intent.getStringArrayListExtra("list");
        } else {
            videoPath = intent.getStringExtra("path");
        }
        // In image mode videoPath stays null, so this check passes only when the list extra is
        // present. In video mode imagePaths stays null, so a non-empty path is required.
        if (TextUtils.isEmpty(videoPath) && imagePaths == null) {
            finish();
            return;
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.durec_share_list_recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Must run before setAdapter, because the adapter's getItemCount reads shareTargets.
        loadShareTargets();
        recyclerView.setAdapter(new ShareAdapter(this));
    }

    private void loadShareTargets() {
        if (shareType == 1) {
            loadImageTargets();
        } else {
            loadVideoTargets();
        }
    }

    /**
     * Collects the apps that accept a video share; YouTube, Facebook and Twitter are sorted first.
     */
    private void loadVideoTargets() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendIntent.setType("video/*");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent, 0);
        shareTargets = new ArrayList<>();
        // Targets outside the three listed packages get a priority of 3 or more that grows with
        // their position in the query result, so after the stable sort they keep query order
        // behind the listed ones. Example: matches [A, first listed package, B] get 3, 0 and 5 and
        // sort to first listed package, A, B.
        int base = 3;
        for (ResolveInfo info : matches) {
            ShareTarget target = new ShareTarget(this);
            target.packageName = info.activityInfo.packageName;
            target.activityName = info.activityInfo.name;
            target.label = info.loadLabel(pm).toString();
            target.icon = info.loadIcon(pm);
            shareTargets.add(target);
            switch (target.packageName) {
                case "com.google.android.youtube":
                    target.priority = 0;
                    break;
                case "com.facebook.katana":
                    target.priority = 1;
                    break;
                case "com.twitter.android":
                    target.priority = 2;
                    break;
                default:
                    target.priority = base;
                    break;
            }
            base++;
        }
        Collections.sort(shareTargets);
    }

    private void loadImageTargets() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendIntent.setType("image/*");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent, 0);
        shareTargets = new ArrayList<>();
        for (ResolveInfo info : matches) {
            // System apps are left out of the image list. Priority stays at its default 0 and the
            // list is not sorted, so query order is kept.
            boolean isSystem = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (isSystem) {
                continue;
            }

            ShareTarget target = new ShareTarget(this);
            target.packageName = info.activityInfo.packageName;
            target.activityName = info.activityInfo.name;
            target.label = info.loadLabel(pm).toString();
            target.icon = info.loadIcon(pm);
            shareTargets.add(target);
        }
    }

    void shareVideoTo(ShareTarget target) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The explicit component sends the intent straight to the chosen activity, with no
        // chooser.
        shareIntent.setComponent(new ComponentName(target.packageName, target.activityName));
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
        // If the target activity cannot be started, the exception is swallowed and nothing is
        // shown; the click listener still finishes this activity.
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    void shareImagesTo(ShareTarget target) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setComponent(new ComponentName(target.packageName, target.activityName));
        shareIntent.setType("image/*");
        // One image, or a target whose package name contains the string tested here, gets a single
        // EXTRA_STREAM holding the first path. Otherwise the action switches to
        // ACTION_SEND_MULTIPLE with one file URI per path, in list order.
        if (imagePaths.size() == 1 || (target.packageName.contains("com.twitter.android"))) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File((String) imagePaths.get(0))));
        } else {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<>();
            for (Object imagePath : imagePaths) {
                File file = new File((String) imagePath);
                Uri uri = Uri.fromFile(file);
                uris.add(uri);
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ignored) {
        }
        // This local broadcast is sent after every attempt, whether startActivity succeeded or
        // not.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.obvador.screenrecorder.easy.action.CLEAR_BTN_STATE"));
    }

    @Override
    public String getPageName() {
        return "分享";
    }

}
