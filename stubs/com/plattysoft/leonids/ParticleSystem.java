// Stand-in for the Leonids particle library's ParticleSystem (not served by Maven Central): the
// effect calls run, but no particles are drawn.
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;
import android.view.animation.Interpolator;

public class ParticleSystem {
    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
    }

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive, int parentViewId) {
    }

    public void setScaleRange(float minScale, float maxScale) {
    }

    public void setSpeedRange(float minSpeed, float maxSpeed) {
    }

    public void setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
    }

    public void setFadeOut(long fadeMillis, Interpolator interpolator) {
    }

    /**
     * Emits nothing; Leonids bursts numParticles from emitter.
     */
    public void oneShot(View emitter, int numParticles) {
    }
}
