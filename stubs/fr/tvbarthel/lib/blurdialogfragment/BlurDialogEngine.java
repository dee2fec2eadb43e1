// Stand-in for the BlurDialogFragment library's BlurDialogEngine (not served by Maven Central): it
// takes the blur settings and lifecycle calls of the dialog, but blurs nothing behind it.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Activity;

public class BlurDialogEngine {
    public BlurDialogEngine(Activity activity) {
    }

    public void onAttach(Activity activity) {
    }

    /**
     * Library blurs behind the dialog here; no-op.
     */
    public void onResume(boolean retainedInstance) {
    }

    public void onDismiss() {
    }

    public void onDetach() {
    }

    public void setBlurRadius(int radius) {
    }

    public void setDownScaleFactor(float factor) {
    }

    public void setUseRenderScript(boolean useRenderScript) {
    }

    public void debug(boolean enable) {
    }

    public void setBlurActionBar(boolean blurActionBar) {
    }
}
