package com.nortalor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.nortalor.alchemy.utility.SoundHandler;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine;
import fr.tvbarthel.lib.blurdialogfragment.R;

/**
 * Base dialog that blurs the screen behind it; subclasses tune the blur by overriding the
 * protected getters, which onCreate reads once.
 */
public abstract class BlurDialogFragment extends DialogFragment {
  public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

  /**
   * If false, the window dimming behind the dialog is removed.
   */
  private boolean mDimmingEffect;

  public BlurDialogEngine mBlurEngine;
  /**
   * Read in onCreate: 1 selects fullscreeendialog_1 and any other value selects
   * fullscreeendialog_2, so it must be set before the fragment is created.
   */
  public int whichStyle=2;
  private boolean isAnimationAlreadyShow;


  /**
   * @param activity the container activity
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The engine is only built in onCreate, which runs after onAttach, so on a first attach this
    // is skipped.
    if (mBlurEngine != null) {
      mBlurEngine.onAttach(activity);
    }
  }

  /**
   * Retrieve the default values {@link BlurDialogFragment#mDimmingEffect}
   * and instantiate a {@link BlurDialogEngine} to deal with the blur creation.
   *
   * @param savedInstanceState previously saved instance
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A new engine is built on every onCreate, so values set on an earlier engine are not carried
    // over.
    mBlurEngine = new BlurDialogEngine(getLifecycleActivity());

    final int radius = getBlurRadius();
    // Zero or negative radii are rejected here, so a subclass override must return at least 1.
    if (radius <= 0) {
      throw new IllegalArgumentException("Blur radius must be strictly positive. Found : " + radius);
    }
    mBlurEngine.setBlurRadius(radius);

    final float downScaleFactor = getDownScaleFactor();

    // The factor must be above 1.0, so 1.0 itself is rejected; the default of 4 passes.
    if (downScaleFactor <= 1) {
      throw new IllegalArgumentException("Down scale must be strictly greater than 1.0. Found : " + downScaleFactor);
    }
    mBlurEngine.setDownScaleFactor(downScaleFactor);

    mBlurEngine.setUseRenderScript(isRenderScriptEnable());
    mBlurEngine.debug(isDebugEnable());
    mBlurEngine.setBlurActionBar(isActionBarBlurred());
    mDimmingEffect = isDimmingEnable();
    if(whichStyle==1)
      setStyle(STYLE_NO_TITLE, R.style.fullscreeendialog_1);
    else{
      setStyle(STYLE_NO_TITLE, R.style.fullscreeendialog_2);
    }

    // The popup sound plays on every onCreate, including a re-creation after a configuration
    // change.
    SoundHandler.playPopupSound();

  }

  /**
   * Remove the dimming behind the dialog unless enabled and apply the default animation if none is set.
   */

  @Override
  public void onStart() {
    Dialog dialog = getDialog();
    if (dialog != null) {

      // Dimming is off by default, so the flag is cleared unless a subclass returns true from
      // isDimmingEnable.
      if (!mDimmingEffect) {
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      }

      // A value of 0 means no animation was chosen, so the default is applied only then and a
      // style's own animation is kept.
      if(dialog.getWindow().getAttributes().windowAnimations == 0 ){
        dialog.getWindow().getAttributes().windowAnimations = R.style.BlurDialogFragment_Default_Animation;
      }
    }
    // The window is adjusted before super.onStart so that the settings are in place when the
    // dialog is shown.
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    // These lifecycle calls assume onCreate already built mBlurEngine.
    mBlurEngine.onResume(getRetainInstance());
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    mBlurEngine.onDismiss();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mBlurEngine.onDetach();
  }

  /**
   * Clear the dismiss message of the dialog before its view is destroyed.
   */
  @Override
  public void onDestroyView() {
    // The dismiss message is cleared before the view is torn down.
    if (getDialog() != null) {
      getDialog().setDismissMessage(null);
    }
    super.onDestroyView();
  }

  /**
   * @return Radius of the blur.
   */
  protected int getBlurRadius() {
    return 8;
  }

  /**
   * @return down scale factor of the blur. This value could be used to increase the blur performance
   * (in order to have a big radius you might want to increase this value).
   */
  protected float getDownScaleFactor() {
    return 4.0F;
  }

  /**
   * @return Whether or not render script, if available, should be used to perform the blur.
   */
  protected boolean isRenderScriptEnable() {
    return false;
  }

  /**
   * @return Whether or not log should be displayed during the the blur creation.
   */
  protected boolean isDebugEnable() {
    return false;
  }

  protected boolean isDimmingEnable() {
    return false;
  }

  /**
   * @return Whether or not the ActionBar should be blurred, if available
   */
  protected boolean isActionBarBlurred() {
    return false;
  }

  /**
   * Let inheriting classes perform external processing of dialog.
   *
   * @param dialog the dialog to be scaled
   */
  public void scaleDialog(Dialog dialog) {}
}
