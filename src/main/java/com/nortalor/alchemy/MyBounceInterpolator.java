/*
 * Maps animation time to progress with 1 − e^(−t/amplitude)·cos(frequency·t). This starts at 0 and
 * overshoots and wobbles around 1 as the wave decays, so a larger amplitude means slower damping.
 */
package com.nortalor.alchemy;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
	double mAmplitude = 1;
	double mFrequency = 10;

	public MyBounceInterpolator(double amplitude, double frequency) {
		mAmplitude = amplitude;
		mFrequency = frequency;
	}

	public float getInterpolation(float time) {
		return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) * 
	                Math.cos(mFrequency * time) + 1);
	}
}
