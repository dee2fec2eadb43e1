/*
 * Renders every puzzle of every stage in turn, with the letter grid and the rows of blank word
 * boxes, and hands the screenShotView container to the host activity for capture. onCreateView
 * reads the stage and game numbers and calls createNewGame. That loads the puzzle, posts one
 * runnable that measures the grid and builds the tiles, and calls createBottomView. Once the word
 * rows are built, createBottomView asks MainActivity for screenshot permission; its callback runs
 * takeScreenShots, which waits 500 ms and then calls playAlreadyPlayedGames. That method advances
 * game_no, or moves to the next stage, and nextLevel rebuilds both views, so the cycle repeats
 * until initGame fails and sets screenShotsDone.
 */
package com.nortalor.wordrun.fragment_screens;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.RobotoMediumTextView;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.helper.GetNoOfRowsAndWordsInaRow;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.BottomViewRow;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.Row;
import com.nortalor.wordrun.structure.StageInfo;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

public class GameScreen_WordRun_ForScreenShots extends Fragment {
    /**
     * Supplies the host activity as the Context for every view this fragment creates at runtime.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
	/**
	 * game_no indexes the current stage's puzzle list and stage_no indexes the stage list; only
	 * playAlreadyPlayedGames advances them after start-up.
	 */
	int game_no = 0;
	int stage_no = 0;
	private View rootView;
	/**
	 * gridWidth and gridHeight are measured once, in the posted runnable, and reused to recompute
	 * the tile sizes whenever a new stage brings a different grid size.
	 */
	private int gridWidth, gridHeight, buttonWidth, buttonHeight;
	private int noOfRows, noOfCols;
	/**
	 * Pixel bounds for each column, filled by getPositions; rows below holds the row bounds.
	 */
	private Column[] cols;
	private Row[] rows;
	private float textSizeInPixel;
	private int left, right, top, bottom;
	private int marginBetweenTiles;
	/**
	 * Sized only in playAlreadyPlayedGames when the stage changes; initCellInfo writes into it and
	 * needs it allocated first.
	 */
	private Cell_Info[][] cell_info;
	private StageInfo stageInfo;
	private String[][] currentPuzzleMatrix;
	private Vector<Cell_Info> list_of_current_hit_cells = new Vector<>();
	private Vector<Cell_Info> list_of_moved_cells = new Vector<>();
	private StringBuilder current_word = new StringBuilder();
	private LinkedList<String> possibleWords;
	private LinkedList<Puzzles> allPuzzles;
	// to get all possible words confirmation of grid
	private String[] getPossibleWordsButNotExact;
	/**
	 * Flat row-major letter list, so the letter at (row, col) is at index noOfCols * row + col.
	 */
	private String grid[];
	// this will store the words remaining ( not found below )
	private LinkedList<String> remainngPossibleWords;
	// this will store details of all the text view words with their
	// locations
	private HashMap<String, BottomWordsWithTextView> bottomWordsWithTextView = new HashMap<String, BottomWordsWithTextView>();
	private RelativeLayout parentOfGirdInGame;
	private LinearLayout completeWordsView;
	String[] rowsForWords;
	/**
	 * Side length in pixels of each bottom letter box, computed in createBottomView.
	 */
	int size;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle bundle = getArguments();
		stage_no = bundle.getInt("stageNo");
		game_no = bundle.getInt("gameNo");
		stageName = "stage_" + stage_no;

		// A retained root view is returned as it is, so the puzzle is not rebuilt when the
		// fragment view is recreated.
		if (rootView != null) {
			return rootView;
		}

		rootView = inflater.inflate(R.layout.game_screen_for_screen_shot,
				container, false);

		createNewGame();

		return rootView;
	}

	private void createNewGame() {

		initGame();

		initCurrentPuzzleMatrix();

		final LinearLayout my_canvas_layout = (LinearLayout) rootView
				.findViewById(R.id.my_canvas_layout);

		parentOfGirdInGame = (RelativeLayout) rootView
				.findViewById(R.id.parentOfGirdInGame);

		if (my_canvas_layout != null) {
			// Posted so that measurement happens after layout; before that the layout reports zero
			// width and height, and the tile sizes would be zero.
			my_canvas_layout.post(new Runnable() {
				@Override
				public void run() {

					/**
					 * here i am getting grid width and height and buttonwidth
					 * and button height and also the margin between the
					 * buttons
					 * 
					 * and then creating tiles here
					 */
					left = my_canvas_layout.getLeft();
					right = my_canvas_layout.getRight();
					top = my_canvas_layout.getTop();
					bottom = my_canvas_layout.getBottom();

					gridWidth = my_canvas_layout.getWidth();
					gridHeight = my_canvas_layout.getHeight();

					// Example: a 600 px wide grid with 5 columns gives buttonWidth 120, and 120 *
					// 60 / 100 gives a text size of 72 px; integer division happens before the
					// float conversion.
					buttonWidth = gridWidth / noOfCols;
					buttonHeight = gridHeight / noOfRows;

					textSizeInPixel = buttonWidth * 60 / 100;

					marginBetweenTiles = getMarginInGrid(noOfRows);

					createTiles(marginBetweenTiles, textSizeInPixel);
					getPositions();

				}
			});
		}
		// Runs without waiting for the tile runnable; the bottom view does its own measuring in a
		// posted runnable.
		createBottomView();

	}

	String stageName = "stage_1";

	private boolean screenShotsDone = false;

	private void initGame() {
		try {
			stageInfo = AllStageInfo.getInstance().getAllStageInfos()
					.get(stage_no);
			// Grids are always square here, so a single stored size sets both the row count and
			// the column count.
			noOfCols = noOfRows = stageInfo.gridSizeOfStage;

			cols = new Column[noOfCols];
			rows = new Row[noOfRows];

			allPuzzles = getPuuzles();

			Puzzles puzzle = allPuzzles.get(game_no);

			grid = puzzle.grid;
			possibleWords = puzzle.words;
			rowsForWords = puzzle.rowsForWords;
			getPossibleWordsButNotExact = puzzle.validPossibleWords;

			// Filled only when empty, so an existing list of remaining words survives a second
			// call.
			if (remainngPossibleWords == null
					|| remainngPossibleWords.size() <= 0)
				remainngPossibleWords = (LinkedList<String>) puzzle.words
						.clone();
		} catch (Exception e) {
			screenShotsDone = true;
			Toast.makeText(getContext(), "Done with all screen shots",
					Toast.LENGTH_LONG).show();
			Log.e("stage_no :", " " + stage_no);
			e.printStackTrace();
		}

	}

	private LinkedList<Puzzles> getPuuzles() {

		return stageInfo.getGameInStage();
	}

	private void createBottomView() {
		GetNoOfRowsAndWordsInaRow obj = new GetNoOfRowsAndWordsInaRow();
		// The helper gets a clone, so whatever it does to its list leaves possibleWords unchanged.
		final LinkedList<BottomViewRow> bottomRows = obj
				.getBottomViewRowWithWords(rowsForWords,
						(LinkedList<String>) possibleWords.clone());

		// The longest row's character count divides the available width to get the box size.
		final int _noOfChars = obj.getFinalMaxCharInaRow();

		completeWordsView = (LinearLayout) rootView
				.findViewById(R.id.completeWordsView);

		completeWordsView.removeAllViews();

		completeWordsView.post(new Runnable() {

			@Override
			public void run() {

				// look after margin between the letters
				// and also note that i have itterated the words and letters -
				// keep that in mind when finding the points to be fetched
				int width = completeWordsView.getWidth();
				int height = completeWordsView.getHeight();

				// Example: width 800 with 10 characters gives 80, and height 300 with 3 rows gives
				// 100; the box is the smaller, 80, the letter margin is 8, the word margin is 4,
				// size drops to 72 and the text size becomes 36.
				int temp1 = width / _noOfChars;

				int temp2 = height / bottomRows.size();

				if (temp1 < temp2)
					size = temp1;
				else
					size = temp2;

				int marginBetweenLetters = 10 * size / 100;
				int marginBetween_words = 5 * size / 100;

				// adding the margin between the rows
				int marginRow = marginBetweenLetters;

				if (temp2 < temp1)
					if (bottomRows.size() <= 3) {
						marginRow = marginBetweenLetters;

					}

				// shrink the letter size by the row margin
				size -= marginRow;

				float textSize = size * 0.5F;

				// create a linear layout with horizontal in the middle of this
				// complete view
				// and start inserting the words in that
				for (int i = 0; i < bottomRows.size(); i++) {
					// One horizontal, centred LinearLayout per BottomViewRow, with marginRow as
					// its top margin.
					LinearLayout rowSpecificLinear = new LinearLayout(
							getLifecycleActivity());

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rowSpecificLinear.setOrientation(LinearLayout.HORIZONTAL);
					rowSpecificLinear.setGravity(Gravity.CENTER);

					lp.gravity = Gravity.CENTER;

					lp.setMargins(0, marginRow, 0, 0);

					// to leave the margin between the rows too
					rowSpecificLinear.setLayoutParams(lp);

					completeWordsView.addView(rowSpecificLinear);

					BottomViewRow rowRow = bottomRows.get(i);

					LinkedList<String> wordsPresentInThisRow = rowRow.wordsInOneRow;

					for (int word_index = 0; word_index < wordsPresentInThisRow
							.size(); word_index++) {
						String word = wordsPresentInThisRow.get(word_index);

						final BottomWordsWithTextView bottomWordWithTextView = new BottomWordsWithTextView(
								word);

						// Each letter box is a RelativeLayout that stacks tvShadow under tv; no
						// text is set, so the boxes show only their backgrounds.
						for (int unique_index_for_word_in_letters = 0; unique_index_for_word_in_letters < word
								.length(); unique_index_for_word_in_letters++) {

							RelativeLayout rl = new RelativeLayout(
									getLifecycleActivity());
							rl.setLayoutParams(new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT));

							final int unique_Index = unique_index_for_word_in_letters;
							final RobotoMediumTextView tv = new RobotoMediumTextView(
									getLifecycleActivity());
							tv.setWidth(size);
							tv.setGravity(Gravity.CENTER);
							tv.setHeight(size);

							// The drawable is chosen by the puzzle grid size (five rows or fewer),
							// not by the bottom row count.
							if (noOfRows <= 5)
								tv.setBackgroundResource(R.drawable.bottom_complete_words);
							else
								tv.setBackgroundResource(R.drawable.bottom_complete_words_above_five);

							tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

							tv.setTextColor(Color.WHITE);

							RobotoMediumTextView tvShadow = new RobotoMediumTextView(
									getLifecycleActivity());
							tvShadow.setWidth(size);
							tvShadow.setGravity(Gravity.CENTER);
							tvShadow.setHeight(size);

							if (noOfRows <= 5)
								tvShadow.setBackgroundResource(R.drawable.bottom_complete_words);
							else
								tvShadow.setBackgroundResource(R.drawable.bottom_complete_words_above_five);

							rl.addView(tvShadow);
							rl.addView(tv);

							rowSpecificLinear.addView(rl);

							// The cast holds because addView gave tv default RelativeLayout
							// params; tv and tvShadow then share that one params object, so they
							// get the same margins.
							RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tv
									.getLayoutParams();

							// creating the margin between each letter and
							// adding the margin to the textview
							rlp.setMargins(marginBetween_words, 0,
									marginBetween_words, 0);

							tv.setLayoutParams(rlp);
							tvShadow.setLayoutParams(rlp);

							// The array index matches the letter's position in the word, so the
							// arrays must be at least as long as the word.
							bottomWordWithTextView.bottomWordText[unique_Index] = tv;

							// get the point of the text on screen once it is
							// laid out
							tv.post(new Runnable() {
								@Override
								public void run() {
									int[] pointOfText = new int[2];

									tv.getLocationOnScreen(pointOfText);

									bottomWordWithTextView.points[unique_Index] = pointOfText;

								}
							});

						}

						bottomWordsWithTextView
								.put(word, bottomWordWithTextView);

						// note that this does not go to the last word
						if (word_index < wordsPresentInThisRow.size() - 1) {
							// I am adding it inbetween
							TextView tv = new TextView(getLifecycleActivity());
							tv.setWidth(size);
							tv.setHeight(size);
							rowSpecificLinear.addView(tv);
						}
					}

				}

				((MainActivity) getLifecycleActivity())
						.appPermissionForScreenShot(new Callback() {
							@Override
							public void responseRecieved(String response)
									throws Exception {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										takeScreenShots();
									};
								}, 100);
							}

						});

			}
		});

	}

	/**
	 * Each tile is shrunk by four margins but gains only two per axis from setMargins; for
	 * example, buttonWidth 120 with margin 3 gives a 108 px tile using 114 px of space.
	 */
	private void createTiles(int marginBetweenTiles, float textSizeInPixel) {
		parentOfGirdInGame.setVisibility(View.VISIBLE);

		// set id to each textview and margin also
		for (int row = 0; row < noOfRows; row++) {
			for (int col = 0; col < noOfCols; col++) {
				TextViewForGameGrid_WordRun tv = new TextViewForGameGrid_WordRun(
						getLifecycleActivity());
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						buttonWidth - (4 * marginBetweenTiles), buttonHeight
								- (4 * marginBetweenTiles));

				rlp.setMargins(marginBetweenTiles, marginBetweenTiles,
						marginBetweenTiles, marginBetweenTiles);

				// Tiles are chained by RIGHT_OF and BELOW using ids from the constants table, so
				// that table must cover at least noOfRows by noOfCols entries.
				if (col > 0)
					rlp.addRule(RelativeLayout.RIGHT_OF,
							MyConstants_WordRun.tile_ids_word_run[row][col - 1]);

				if (col == 0)
					rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				if (row > 0)
					rlp.addRule(RelativeLayout.BELOW,
							MyConstants_WordRun.tile_ids_word_run[row - 1][col]);

				tv.setLayoutParams(rlp);

				tv.setGravity(Gravity.CENTER);
				tv.setId(MyConstants_WordRun.tile_ids_word_run[row][col]);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPixel);

				tv.setBackgroundResource(R.drawable.textview_game_grid_word_run);

				tv.setText(grid[(noOfCols * row) + col]);

				parentOfGirdInGame.addView(tv);

			}
		}
	}

	/**
	 * Requires cell_info to be allocated with at least i+1 rows and j+1 columns.
	 */
	private void initCellInfo(int i, int j, String alp, int textViewId) {

		// create the 2D cell_info and check this
		Cell_Info cell1 = new Cell_Info();
		cell1.setRow(i);
		cell1.setCol(j);
		cell1.setAlphabet(alp);
		cell1.setTextViewId(textViewId);
		cell_info[i][j] = cell1;
	}

	/**
	 * Copies the flat grid into a 2D matrix in row-major order; grid needs at least noOfRows *
	 * noOfCols entries.
	 */
	private void initCurrentPuzzleMatrix() {
		currentPuzzleMatrix = new String[noOfRows][noOfCols];

		int i, j;
		int counter = 0;
		String alp = "";
		for (i = 0; i < noOfRows; i++) {
			for (j = 0; j < noOfCols; j++) {
				alp = grid[counter++];
				currentPuzzleMatrix[i][j] = alp;
			}
		}

	}

	// the margin between the tiles depend on the number of rows
	private int getMarginInGrid(int numOfRows) {
		// Grids of 2 to 5 rows use a 3% margin and all other sizes 2%; for example, buttonWidth
		// 120 gives 3 or 2 px.
		if (numOfRows != 2 && numOfRows != 3 && numOfRows != 4
				&& numOfRows != 5)
			return 2 * buttonWidth / 100;
		return 3 * buttonWidth / 100;
	}

	/**
	 * Bounds are cumulative from the grid origin; with buttonHeight 120 the rows span 0–120,
	 * 120–240 and so on, and columns work the same way with buttonWidth.
	 */
	private void getPositions() {

		int top, bottom;

		for (int i = 0; i < rows.length; i++) {
			if (i == 0) {
				top = 0;
				bottom = buttonHeight;
			} else {
				int previous_bottom = rows[i - 1].bottom;
				top = previous_bottom;
				bottom = previous_bottom + buttonHeight;
			}
			rows[i] = new Row();
			rows[i].bottom = bottom;
			rows[i].top = top;
		}

		int left, right;

		for (int i = 0; i < cols.length; i++) {
			if (i == 0) {
				left = 0;
				right = buttonWidth;
			} else {
				int previous_right = cols[i - 1].right;
				left = previous_right;
				right = previous_right + buttonWidth;
			}
			cols[i] = new Column();
			cols[i].left = left;
			cols[i].right = right;
		}
	}

	private void playAlreadyPlayedGames() {

		// Moves to the next stage when the current game is the last one; recomputes sizes from the
		// stored grid size because the new stage may have a different grid size. If initGame fails
		// here, the run stops.
		if (game_no >= allPuzzles.size() - 1) {
			stage_no++;
			stageName = "stage_" + stage_no;
			game_no = 0;
			initGame();
			if (screenShotsDone)
				return;

			buttonWidth = gridWidth / noOfCols;
			buttonHeight = gridHeight / noOfRows;

			textSizeInPixel = buttonWidth * 60 / 100;

			marginBetweenTiles = getMarginInGrid(noOfRows);

			getPositions();
			// Reallocated because the new stage's grid size may differ from the old one.
			cell_info = new Cell_Info[noOfRows][noOfCols];
		} else
			game_no++;

		// Runs for both branches, so every successful advance rebuilds the screen and, through
		// createBottomView, queues the next capture.
		nextLevel();
	}

	/**
	 * Reuses the current tile size and margin, which playAlreadyPlayedGames recomputes before this
	 * call only when the stage changes.
	 */
	public void nextLevel() {
		Puzzles puzzle = allPuzzles.get(game_no);

		grid = puzzle.grid;
		possibleWords = puzzle.words;
		rowsForWords = puzzle.rowsForWords;
		remainngPossibleWords = (LinkedList<String>) puzzle.words.clone();
		getPossibleWordsButNotExact = puzzle.validPossibleWords;

		// called here because next game is called from here itself
		parentOfGirdInGame.removeAllViews();
		createTiles(marginBetweenTiles, textSizeInPixel);

		if (currentPuzzleMatrix != null)
			currentPuzzleMatrix = null;

		initCurrentPuzzleMatrix();

		// Cleared because createBottomView puts a fresh entry for every word of the new puzzle.
		if (bottomWordsWithTextView != null)
			bottomWordsWithTextView.clear();

		createBottomView();

	}

	/**
	 * Captures the screenShotView container under the current stageName, named stage_game (for
	 * example 3_7), and then advances after 500 ms.
	 */
	private void takeScreenShots() {

		try {

			RelativeLayout rl = (RelativeLayout) rootView
					.findViewById(R.id.screenShotView);

			((MainActivity) getLifecycleActivity()).takeScreenShots(rl,
					stageName, stage_no + "_" + game_no);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					playAlreadyPlayedGames();
				}
			}, 500);

		} catch (Exception e) {
			// If the capture call throws, the advance is never scheduled, so the run stops at this
			// puzzle.
			e.printStackTrace();
		}

	}

}
