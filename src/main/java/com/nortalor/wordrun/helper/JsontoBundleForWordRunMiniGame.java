package com.nortalor.wordrun.helper;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a saved mini game, as BundleToJSON wrote it, back into the Bundle GameScreen_MiniGame
 * restores: the words found, the score and the running time.
 */
public class JsontoBundleForWordRunMiniGame {

    public static Bundle onSaveInstanceState(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Bundle bundle = new Bundle();
        // All three keys are required: a missing one throws JSONException and no Bundle is
        // returned.
        bundle.putString("bottomWords", object.getString("bottomWords"));
        bundle.putInt("totalScore", object.getInt("totalScore"));
        bundle.putInt("runningTime", object.getInt("runningTime"));
        return bundle;
    }
}
