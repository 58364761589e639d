/*
 * Shows the recording icon in one of two modes. showVideos swaps in the animated drawable and
 * starts it, and showStop swaps in the stop drawable and halts the frames. The animating flag
 * records which mode is active and gates pauseAnimation and resumeAnimation.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.obvador.screenrecorder.easy.R;

public class RecordingIconView extends ImageView {
   private final AnimationDrawable animationDrawable;
   /**
    * False until showVideos runs, so pause and resume do nothing on a freshly built view even
    * though it shows the animation drawable.
    */
   private boolean animating;
   private boolean animationEnabled;
   private final Drawable stopDrawable;

   public RecordingIconView(Context context) {
      super(context);
      this.animationEnabled = true;
      this.animationDrawable = (AnimationDrawable)this.getResources().getDrawable(R.drawable.durec_float_rec_videos_anim, null);
      this.setImageDrawable(this.animationDrawable);
      this.stopDrawable = this.getResources().getDrawable(R.drawable.durec_float_rec_stop_selector, null);
   }

   /**
    * Pause and resume act only between showVideos and showStop, so a stopped icon never
    * restarts.
    */
   public void pauseAnimation() {
      if(this.animating) {
         this.animationDrawable.stop();
      }

   }

   public void resumeAnimation() {
      if(this.animating) {
         this.animationDrawable.start();
      }

   }

   public void showVideos() {
      this.animating = true;
      this.setImageDrawable(this.animationDrawable);
      // animationEnabled is set to true in the constructor and not changed here.
      if(this.animationEnabled) {
         this.animationDrawable.start();
      }

   }

   public void showStop() {
      this.animating = false;
      this.setImageDrawable(this.stopDrawable);
      // Stops the frames even though the drawable is no longer shown.
      this.animationDrawable.stop();
   }
}
