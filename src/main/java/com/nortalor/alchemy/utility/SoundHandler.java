package com.nortalor.alchemy.utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.nortalor.alchemy.MyApp;
import com.nortalor.alchemy.R;

/**
 * Plays the game's short sound effects (res/raw) through one SoundPool, loaded on the first play.
 * Nothing plays while the sound setting (Storage.getMusic) is off. A sound whose file is still
 * loading is skipped.
 */
public class SoundHandler {

    /**
     * Every sample in this list is loaded when the pool is first built. A raw id missing from it
     * finds sample id 0 and is not played.
     */
    private static final int[] SOUNDS = {R.raw.coins_collect, R.raw.correct_answer,
            R.raw.free_coins_appearing, R.raw.free_hints_appearing, R.raw.game_complete,
            R.raw.game_start, R.raw.hint_knock_knock, R.raw.hint, R.raw.last_seconds_mini_game,
            R.raw.level_complete, R.raw.make_a_word, R.raw.popup, R.raw.right_word_mini_game,
            R.raw.time_up_mini_game};

    private static SoundPool soundPool;
    /** Raw resource id to SoundPool sample id. */
    private static final SparseIntArray samples = new SparseIntArray();

    /**
     * Synchronized so that two first plays can't build two pools. While the setting is off or no
     * context exists yet, it returns without building the pool.
     */
    private static synchronized void play(int rawId, float rate) {
        Context context = MyApp.getContext();
        if (context == null || !Storage.getMusic())
            return;
        // Built once and kept for the process. Loading runs in the background, so the sound that
        // triggers this first build is usually skipped.
        if (soundPool == null) {
            // At most four effects sound at once.
            soundPool = new SoundPool.Builder().setMaxStreams(4)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                    .build();
            for (int id : SOUNDS)
                samples.put(id, soundPool.load(context, id, 1));
        }
        soundPool.play(samples.get(rawId), 1f, 1f, 1, 0, rate);
    }

    public static void playCoinsCollectSound() {
        play(R.raw.coins_collect, 1f);
    }

    public static void playCorrectAnswerSound() {
        play(R.raw.correct_answer, 1f);
    }

    public static void playFreeCoinsAppearingSound() {
        play(R.raw.free_coins_appearing, 1f);
    }

    public static void playFreeHintsAppearingSound() {
        play(R.raw.free_hints_appearing, 1f);
    }

    public static void playGameCompleteSound() {
        play(R.raw.game_complete, 1f);
    }

    public static void playGameStartSound() {
        play(R.raw.game_start, 1f);
    }

    public static void playHintKnockKnockSound() {
        play(R.raw.hint_knock_knock, 1f);
    }

    public static void playHintSound() {
        play(R.raw.hint, 1f);
    }

    public static void playLastSecondsSoundMiniGameSound() {
        play(R.raw.last_seconds_mini_game, 1f);
    }

    public static void playLevelCompleteSound() {
        play(R.raw.level_complete, 1f);
    }

    /**
     * The word sound for a selection step: variant 0 to 8 (word length % 9) raises the pitch one
     * step each, from the plain sound up to 1.8 times its pitch.
     */
    public static void playMakeAWordSound(int variant) {
        // Example: variant 12 gives 12 % 9 = 3, so the rate is 1.3. The top rate of 1.8 stays
        // within the 0.5 to 2.0 range SoundPool accepts.
        play(R.raw.make_a_word, 1f + (Math.abs(variant) % 9) * 0.1f);
    }

    public static void playPopupSound() {
        play(R.raw.popup, 1f);
    }

    public static void playRightWordMiniGameSound() {
        play(R.raw.right_word_mini_game, 1f);
    }

    public static void playTimeUpMiniGameSound() {
        play(R.raw.time_up_mini_game, 1f);
    }
}
