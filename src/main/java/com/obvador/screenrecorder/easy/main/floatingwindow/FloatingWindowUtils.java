/*
 * Static helpers for the floating window and its radial menu. They adjust window flags, measure
 * the screen, pick the screen edge nearest a point, and compute the menu radius and the fan of
 * sub-button angles for that edge. They also find a view's on-screen center and give a short
 * vibration.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

import java.lang.reflect.Field;

public class FloatingWindowUtils {
   // Sets the hidden PRIVATE_FLAG_NO_MOVE_ANIMATION flag; ignored where the platform lacks it
   public static void disableMoveAnimation(WindowManager.LayoutParams params) {
      // Both fields are read with getField, so this works only while they are public. Any failure
      // leaves params unchanged.
      try {
         Class<?> layoutParamsClass = Class.forName("android.view.WindowManager$LayoutParams");
         Field privateFlagsField = layoutParamsClass.getField("privateFlags");
         Field noMoveAnimationField = layoutParamsClass.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
         int privateFlags = privateFlagsField.getInt(params);
         // The flag is OR-ed into the existing private flags so other bits are kept; the static
         // field's value ignores the params argument.
         privateFlagsField.setInt(params, noMoveAnimationField.getInt(params) | privateFlags);
      } catch (ClassNotFoundException e) {
      } catch (Exception e) {
      }
   }

   // Returns the nearest screen edge: 0 top, 1 left, 2 right, 3 bottom
   public static int getEdgeSide(Context context, int x, int y) {
      int screenWidth = getScreenWidth(context);
      int screenHeight = getScreenHeight(context);
      int rightGap = screenWidth - x;
      int bottomGap = screenHeight - y;
      byte side;
      // If x is not larger than any other gap, left wins at once, so ties with left go to left.
      if(x > rightGap || x > y || x > bottomGap) {
         // The order of the checks settles other ties: right beats top and bottom, and top beats
         // bottom. Example on a 1080x1920 screen: x=1000, y=500 gives rightGap 80, the smallest
         // gap, so the result is 2.
         if(rightGap <= x && rightGap <= y && rightGap <= bottomGap) {
            side = 2;
         } else if(y <= x && y <= rightGap && y <= bottomGap) {
            side = 0;
         } else if(bottomGap <= x && bottomGap <= rightGap && bottomGap <= y) {
            side = 3;
         } else {
            side = 1;
         }
      } else {
         side = 1;
      }

      return side;
   }

   public static int getMenuRadius(Resources resources) {
      int buttonSpace = resources.getDimensionPixelSize(R.dimen.durec_float_center_sub_button_space);
      int subButtonSize = resources.getDimensionPixelSize(R.dimen.durec_sub_action_button_size);
      // Distance from the main button's center to each sub-button's center: half the center size,
      // plus the gap, plus half a sub-button. For example 56/2 + 10 + 40/2 = 58 px.
      return resources.getDimensionPixelSize(R.dimen.durec_float_center_size) / 2 + buttonSpace + subButtonSize / 2;
   }

   public static int getScreenHeight(Context context) {
      WindowManager windowManager = (WindowManager)context.getSystemService("window");
      DisplayMetrics metrics = new DisplayMetrics();
      // Reads the default display's metrics each call, so the values follow the current rotation.
      windowManager.getDefaultDisplay().getMetrics(metrics);
      return metrics.heightPixels;
   }

   public static int getScreenWidth(Context context) {
      WindowManager windowManager = (WindowManager)context.getSystemService("window");
      DisplayMetrics metrics = new DisplayMetrics();
      windowManager.getDefaultDisplay().getMetrics(metrics);
      return metrics.widthPixels;
   }

   public static int[] getSubButtonAngles(int side) {
      int baseAngle = getBaseAngle();
      int endAngle = 0;
      int startAngle = 0;
      // With a base angle of 15 the ranges are: top 165 to 15, left -75 to 75, right 255 to 105
      // and bottom 195 to 345. Each fan keeps 15 degrees clear of the edge.
      if(side == 0) {
         startAngle = 180 - baseAngle;
         endAngle = baseAngle;
      } else if(side == 1) {
         startAngle = baseAngle - 90;
         endAngle = 90 - baseAngle;
      } else if(side == 2) {
         startAngle = 270 - baseAngle;
         endAngle = baseAngle + 90;
      } else if(side == 3) {
         startAngle = 180 + baseAngle;
         endAngle = 360 - baseAngle;
      }

      // An unknown side leaves both angles at 0.
      return new int[]{startAngle, endAngle};
   }

   public static Point getViewCenter(View view) {
      int[] location = new int[2];
      view.getLocationOnScreen(location);
      Point center = new Point(location[0], location[1]);
      // Adds half the measured size to the top-left screen position; an unmeasured view has size
      // 0, so its top-left corner is returned.
      center.x = center.x + view.getMeasuredWidth() / 2;
      center.y = center.y + view.getMeasuredHeight() / 2;
      return center;
   }

   public static void vibrate(Context context) {
      Vibrator vibrator = (Vibrator)context.getSystemService("vibrator");
      vibrator.vibrate(100L);
      // A cancel is also scheduled 100 ms later, matching the vibration length.
      TaskExecutor.executeDelayed(new VibratorCancelTask(vibrator), 100);
   }

   private static int getBaseAngle() {
      return 15;
   }
}
