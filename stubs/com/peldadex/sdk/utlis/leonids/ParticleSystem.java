// Stand-in for the particle library bundled as leonids' ParticleSystem: takes FloatView's settings
// and lets it run; a one-shot burst is only logged, nothing is drawn.
package com.peldadex.sdk.utlis.leonids;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;

public class ParticleSystem {

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        return this;
    }

    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        return this;
    }

    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        return this;
    }

    /** Emits the particles from the view, once. */
    public void oneShot(View emitter, int numParticles) {
        Log.d("ParticleSystem", "oneShot " + numParticles + " particles");
    }
}
