// Stand-in for the particle library bundled as leonids' ParticleSystem: takes FloatView's settings
// and lets it run; a one-shot burst is only logged, nothing is drawn.
package com.peldadex.sdk.utlis.leonids;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;

public class ParticleSystem {

    private final int maxParticles;
    private final long timeToLive;
    private float minScale = 1f, maxScale = 1f;
    private float minSpeed, maxSpeed;
    private float minRotationSpeed, maxRotationSpeed;
    private long fadeOutMillis;

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        this.fadeOutMillis = millis;
        return this;
    }

    /** Emits up to maxParticles particles from the view's centre, once. */
    public void oneShot(View emitter, int numParticles) {
        Log.d("ParticleSystem", "oneShot " + Math.min(numParticles, maxParticles) + " particles for "
                + timeToLive + " ms, scale " + minScale + "-" + maxScale + ", speed " + minSpeed + "-" + maxSpeed
                + ", rotation " + minRotationSpeed + "-" + maxRotationSpeed + ", fade out " + fadeOutMillis + " ms");
    }
}
