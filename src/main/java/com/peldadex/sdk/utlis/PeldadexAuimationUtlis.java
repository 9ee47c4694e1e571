/*
 * Makes an ImageView blink by chaining two 750 ms alpha animations, where each one's end listener
 * starts the other while isAnimation is true. StartAuimation sets the flag and begins with the
 * opaque-to-transparent leg. StopAuimation only clears the flag, so the leg already running plays
 * out and the chain ends after it.
 */
package com.peldadex.sdk.utlis;

import android.app.Activity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class PeldadexAuimationUtlis {
    private ImageView mImageView;
    private Activity mActivity;
    private boolean isAnimation;

    /**
     * Both animations are built during field initialization, before the constructor body runs, so
     * they exist when the constructor attaches their listeners. Each instance gets its own pair.
     */
    private Animation animationIn = getAlphaAnimationIn();
    private Animation animationOut = getAlphaAnimationOut();

    public PeldadexAuimationUtlis(Activity mActivity, ImageView mImageView){
        this.mImageView = mImageView;
        this.mActivity = mActivity;

        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the flag is cleared, the chain ends here instead of starting the other leg.
                if (isAnimation){
                    PeldadexAuimationUtlis.this.mImageView.startAnimation(animationIn);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAnimation){
                    PeldadexAuimationUtlis.this.mImageView.startAnimation(animationOut);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public void StartAuimation(){
        // The flag is set before starting so that the first end callback continues the loop.
        // Calling this again restarts from the 1-to-0 leg.
        isAnimation = true;
        mImageView.startAnimation(animationIn);
    }

    public void StopAuimation(){
        // This does not cancel the current animation, which stops at the end of its 750 ms leg.
        isAnimation = false;
    }


    public  Animation getAlphaAnimationIn() {
        // Despite its name, this animation goes from fully opaque (1) to transparent (0) and slows
        // down toward the end.
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.setDuration(750);
        return alpha;
    }

    public  Animation getAlphaAnimationOut() {
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.setDuration(750);
        return alpha;
    }

}
