/*
 * Holds public static integers that serve as shared animation lengths for game-screen effects;
 * they are not final, so any code can change them at run time.
 */
package com.nortalor.wordrun.constants;

public class Animation_Duration {
	
	public static int STARS_SCALING_GAME_SCREEN = 800;
	public static int TRANSLATE_GAME_BUTTTON = 400;
	public static int TRANSLATE_GAME_BUTTON_TO_BOTTOM_VIEW = 400;
	public static int SCALE_BUTTTON_WHEN_WORD_FORMATION = 50;
	public static int SCALE_BUTTTON_WHEN_WRONG_WORD_FORMATION = 150;
	public static int SCALE_GAME_OVER_CIRCLE = 600;
	public static int SCALE_FOREGORUND_BOTTOM_TEXTVIEWS = 300;

}
