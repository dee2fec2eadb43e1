/*
 * Plain shared constants with no behaviour. The tags are the strings under which screens are added
 * to, and found in, a FragmentManager. The id tables are fixed 8 x 8 arrays of generated resource
 * ids, read as [row][col] with both indices from 0 to 7; a lookup outside that range throws
 * ArrayIndexOutOfBoundsException. profile_pic_view holds eight ids. Each finger animation has four
 * frames. Because all of these are public static final, any class can read them. The arrays'
 * contents can still be changed in place, so code should only read them.
 */
package com.nortalor.wordrun.constants;

import com.nortalor.alchemy.R;

/**
 * Fragment tags of the word-run screens and the id tables of the letter grids.
 */
public class MyConstants_WordRun {
    /**
     * BonusUnlockedPopup uses this value both as the back-stack entry name and as the fragment tag
     * when it puts StageScreen into the word-run screen area. Every tag must stay unique, or a
     * lookup by tag cannot tell two fragments apart.
     */
    public static final String WORDRUN_STAGE_SCREEN_TAG = "wordrun_stage_screen";
    /**
     * Differs from the next tag only by its prefix, so a lookup by one never returns a fragment
     * added under the other.
     */
    public static final String WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG = "wordrun_game_in_a_stage_screen";
    /**
     * Differs from WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG only by its prefix; changing either must
     * keep the two distinct.
     */
    public static final String SPECIAL_WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG = "special_wordrun_game_in_a_stage_screen";
    /**
     * The tag on the next line is this one with a "_special" suffix, so the two must be looked up
     * exactly, not by prefix.
     */
    public static final String WORDRUN_GAME_SCREEN_TAG = "wordrun_game_screen";
    /**
     * Suffix of WORDRUN_GAME_SCREEN_TAG; a partial match on the shorter tag would also hit this
     * one.
     */
    public static final String WORDRUN_GAME_SCREEN_SPECIAL_TAG = "wordrun_game_screen_special";
    /**
     * The three mini-game tags share one prefix and differ only in their last words.
     */
    public static final String WORDRUN_MINI_GAME_HOME_SCREEN_TAG = "wordrun_mini_game_home_screen";
    /**
     * Mini-game tag: shares the prefix of the tags around it, so it must be matched exactly.
     */
    public static final String WORDRUN_MINI_GAME_GAME_SCREEN_TAG = "wordrun_mini_game_game_screen";
    /**
     * The last of the three mini-game tags; keep its wording distinct from the other two.
     */
    public static final String WORDRUN_MINI_GAME_GAME_OVER_SCREEN_TAG = "wordrun_mini_game_game_over_screen";
    /**
     * Unlike the tags above, this one has no "wordrun" prefix.
     */
    public static final String WORDATHON_FRIENDS_SCREEN_TAG = "wordathon_friends_screen";

    /**
     * Ids of the letter tiles made in code, [row][col] of a grid of up to 8 x 8.
     */
    public static final int[][] tile_ids_word_run = {
            {R.id.tile_0_0, R.id.tile_0_1, R.id.tile_0_2, R.id.tile_0_3, R.id.tile_0_4, R.id.tile_0_5, R.id.tile_0_6, R.id.tile_0_7},
            {R.id.tile_1_0, R.id.tile_1_1, R.id.tile_1_2, R.id.tile_1_3, R.id.tile_1_4, R.id.tile_1_5, R.id.tile_1_6, R.id.tile_1_7},
            {R.id.tile_2_0, R.id.tile_2_1, R.id.tile_2_2, R.id.tile_2_3, R.id.tile_2_4, R.id.tile_2_5, R.id.tile_2_6, R.id.tile_2_7},
            {R.id.tile_3_0, R.id.tile_3_1, R.id.tile_3_2, R.id.tile_3_3, R.id.tile_3_4, R.id.tile_3_5, R.id.tile_3_6, R.id.tile_3_7},
            {R.id.tile_4_0, R.id.tile_4_1, R.id.tile_4_2, R.id.tile_4_3, R.id.tile_4_4, R.id.tile_4_5, R.id.tile_4_6, R.id.tile_4_7},
            {R.id.tile_5_0, R.id.tile_5_1, R.id.tile_5_2, R.id.tile_5_3, R.id.tile_5_4, R.id.tile_5_5, R.id.tile_5_6, R.id.tile_5_7},
            {R.id.tile_6_0, R.id.tile_6_1, R.id.tile_6_2, R.id.tile_6_3, R.id.tile_6_4, R.id.tile_6_5, R.id.tile_6_6, R.id.tile_6_7},
            {R.id.tile_7_0, R.id.tile_7_1, R.id.tile_7_2, R.id.tile_7_3, R.id.tile_7_4, R.id.tile_7_5, R.id.tile_7_6, R.id.tile_7_7}
    };

    /**
     * Ids of the mini game's score badges made in code, [row][col].
     */
    public static final int[][] tile_ids_word_run_number = {
            {R.id.tile_number_0_0, R.id.tile_number_0_1, R.id.tile_number_0_2, R.id.tile_number_0_3, R.id.tile_number_0_4, R.id.tile_number_0_5, R.id.tile_number_0_6, R.id.tile_number_0_7},
            {R.id.tile_number_1_0, R.id.tile_number_1_1, R.id.tile_number_1_2, R.id.tile_number_1_3, R.id.tile_number_1_4, R.id.tile_number_1_5, R.id.tile_number_1_6, R.id.tile_number_1_7},
            {R.id.tile_number_2_0, R.id.tile_number_2_1, R.id.tile_number_2_2, R.id.tile_number_2_3, R.id.tile_number_2_4, R.id.tile_number_2_5, R.id.tile_number_2_6, R.id.tile_number_2_7},
            {R.id.tile_number_3_0, R.id.tile_number_3_1, R.id.tile_number_3_2, R.id.tile_number_3_3, R.id.tile_number_3_4, R.id.tile_number_3_5, R.id.tile_number_3_6, R.id.tile_number_3_7},
            {R.id.tile_number_4_0, R.id.tile_number_4_1, R.id.tile_number_4_2, R.id.tile_number_4_3, R.id.tile_number_4_4, R.id.tile_number_4_5, R.id.tile_number_4_6, R.id.tile_number_4_7},
            {R.id.tile_number_5_0, R.id.tile_number_5_1, R.id.tile_number_5_2, R.id.tile_number_5_3, R.id.tile_number_5_4, R.id.tile_number_5_5, R.id.tile_number_5_6, R.id.tile_number_5_7},
            {R.id.tile_number_6_0, R.id.tile_number_6_1, R.id.tile_number_6_2, R.id.tile_number_6_3, R.id.tile_number_6_4, R.id.tile_number_6_5, R.id.tile_number_6_6, R.id.tile_number_6_7},
            {R.id.tile_number_7_0, R.id.tile_number_7_1, R.id.tile_number_7_2, R.id.tile_number_7_3, R.id.tile_number_7_4, R.id.tile_number_7_5, R.id.tile_number_7_6, R.id.tile_number_7_7}
    };

    /**
     * Ids of the letter views of the stage-preview grids (two_by_two ... eight_by_eight), [row][col].
     */
    public static final int[][] level_screen_gird_textview = {
            {R.id.level_grid_0_0, R.id.level_grid_0_1, R.id.level_grid_0_2, R.id.level_grid_0_3, R.id.level_grid_0_4, R.id.level_grid_0_5, R.id.level_grid_0_6, R.id.level_grid_0_7},
            {R.id.level_grid_1_0, R.id.level_grid_1_1, R.id.level_grid_1_2, R.id.level_grid_1_3, R.id.level_grid_1_4, R.id.level_grid_1_5, R.id.level_grid_1_6, R.id.level_grid_1_7},
            {R.id.level_grid_2_0, R.id.level_grid_2_1, R.id.level_grid_2_2, R.id.level_grid_2_3, R.id.level_grid_2_4, R.id.level_grid_2_5, R.id.level_grid_2_6, R.id.level_grid_2_7},
            {R.id.level_grid_3_0, R.id.level_grid_3_1, R.id.level_grid_3_2, R.id.level_grid_3_3, R.id.level_grid_3_4, R.id.level_grid_3_5, R.id.level_grid_3_6, R.id.level_grid_3_7},
            {R.id.level_grid_4_0, R.id.level_grid_4_1, R.id.level_grid_4_2, R.id.level_grid_4_3, R.id.level_grid_4_4, R.id.level_grid_4_5, R.id.level_grid_4_6, R.id.level_grid_4_7},
            {R.id.level_grid_5_0, R.id.level_grid_5_1, R.id.level_grid_5_2, R.id.level_grid_5_3, R.id.level_grid_5_4, R.id.level_grid_5_5, R.id.level_grid_5_6, R.id.level_grid_5_7},
            {R.id.level_grid_6_0, R.id.level_grid_6_1, R.id.level_grid_6_2, R.id.level_grid_6_3, R.id.level_grid_6_4, R.id.level_grid_6_5, R.id.level_grid_6_6, R.id.level_grid_6_7},
            {R.id.level_grid_7_0, R.id.level_grid_7_1, R.id.level_grid_7_2, R.id.level_grid_7_3, R.id.level_grid_7_4, R.id.level_grid_7_5, R.id.level_grid_7_6, R.id.level_grid_7_7}
    };

    /**
     * Ids of the friend pictures of a stage_screen_item.
     */
    public static final int[] profile_pic_view = {
            R.id.profile_pic_0, R.id.profile_pic_1, R.id.profile_pic_2, R.id.profile_pic_3,
            R.id.profile_pic_4, R.id.profile_pic_5, R.id.profile_pic_6, R.id.profile_pic_7
    };

    /**
     * Frames of the finger pointing at the hint button and at the reset button.
     */
    public static final int[] d_hint_fingers = {
            R.drawable.hint_finger_1, R.drawable.hint_finger_2, R.drawable.hint_finger_3, R.drawable.hint_finger_4
    };
    /**
     * Four frames, as many as d_hint_fingers, so both animations step through the same number of
     * frames.
     */
    public static final int[] d_reset_fingers = {
            R.drawable.reset_finger_1, R.drawable.reset_finger_2, R.drawable.reset_finger_3, R.drawable.reset_finger_4
    };
}
