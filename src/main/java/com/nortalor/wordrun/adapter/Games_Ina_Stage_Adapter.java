/*
 * Shows the puzzles of one stage as a RecyclerView of small letter grids. It picks a 2×2 to 8×8
 * item layout from the grid size and sizes the letters to fit a cell. Each puzzle's position is
 * compared with the current game: later puzzles are dimmed, earlier ones get a completion mark,
 * and the current one stays unmarked at full opacity. Attached items pop in with a scale
 * animation, and the current game's grid then pulses until detached. currentGame and
 * moveToGameScreen default to GamesInaStage and are protected and overridable.
 */
package com.nortalor.wordrun.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.R;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.fragment_screens.GamesInaStage;
import com.nortalor.wordrun.structure.Puzzles;

import java.util.LinkedList;

public class Games_Ina_Stage_Adapter extends RecyclerView.Adapter<Games_Ina_Stage_Adapter.MyViewHolder> {

    /**
     * Set only by the public constructor; the protected one leaves it null, so a subclass built
     * that way must override currentGame and moveToGameScreen, which dereference it.
     */
    private GamesInaStage gamesInaStage;
    private FragamentWithBackPress screen;
    private LinkedList<Puzzles> twoByTwoPuzzles;
    /**
     * Letter text size in pixels, applied to every cell of every holder.
     */
    private float size;
    private int[][] ids;
    private int gridSize;
    /**
     * Becomes true the first time the item at position 4 is attached and is never reset here.
     */
    public boolean doneWithScrollAnimation = false;

    private int scalingAnimationDuration = 1200;

    public Games_Ina_Stage_Adapter(GamesInaStage gamesInaStage, LinkedList<Puzzles> twoByTwoPuzzles, int gridSize) {
        // Delegates the shared setup, then stores the GamesInaStage that the default currentGame
        // and moveToGameScreen use.
        this((FragamentWithBackPress) gamesInaStage, twoByTwoPuzzles, gridSize);
        this.gamesInaStage = gamesInaStage;
    }

    /** For another puzzle list screen, which gives the current game and opens a game itself. */
    protected Games_Ina_Stage_Adapter(FragamentWithBackPress screen, LinkedList<Puzzles> twoByTwoPuzzles, int gridSize) {
        this.twoByTwoPuzzles = twoByTwoPuzzles;
        this.screen = screen;
        this.gridSize = gridSize;
        // Half of one cell's width in pixels; a 240px grid dimension with gridSize 4 gives 240/4/2
        // = 30px.
        size = (screen.getLifecycleActivity().getResources().getDimension(R.dimen.gird_size_stage_screen)/gridSize)/2;
        // Table of TextView ids indexed [row][column]; every layout chosen by getLayout must
        // contain ids[i][j] for each i and j below gridSize.
        ids = MyConstants_WordRun.level_screen_gird_textview;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Sizes 2 to 7 each have their own layout; any other value, 8 included, falls through to the
     * 8×8 layout.
     */
    private int getLayout() {
        if (gridSize == 2) {
            return R.layout.two_by_two_stage_screen;
        } else if (gridSize == 3) {
            return R.layout.three_by_three_stage_screen;
        } else if (gridSize == 4) {
            return R.layout.four_by_four_stage_screen;
        } else if (gridSize == 5) {
            return R.layout.five_by_five_stage_screen;
        } else if (gridSize == 6) {
            return R.layout.six_by_six_stage_screen;
        } else if (gridSize == 7) {
            return R.layout.seven_by_seven_stage_screen;
        } else {
            return R.layout.eight_by_eight_stage_screen;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Titles are one-based: position 0 reads as game 1.
        holder.game_1_text.setText(screen.getString(R.string.game_no, position+1));
        Puzzles twoByTwoPuzzle = twoByTwoPuzzles.get(position);
        // Example with current game 2: positions 0 and 1 show the completion mark, 2 shows no mark
        // at full opacity, and 3 onward are dimmed to 30% with no mark.
        if (position > currentGame()) {
            holder.isGameCompleteView.setVisibility(View.INVISIBLE);
            setTextOnTextView(twoByTwoPuzzle.grid, holder, true);
            holder.comleteViewOfStageScreen.setAlpha(.3F);
        } else {
            if (position == currentGame()) {
                holder.isGameCompleteView.setVisibility(View.INVISIBLE);
            } else {
                holder.isGameCompleteView.setVisibility(View.VISIBLE);
            }
            setTextOnTextView(twoByTwoPuzzle.grid, holder, false);
            holder.comleteViewOfStageScreen.setAlpha(1F);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull final MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs on every attach, so an item scrolled back into view pops in again. The position is
        // captured now and checked against the current game when the pop-in ends.
        scaleAnim(holder.comleteViewOfStageScreen, holder.grid_layoutLevelScreen, holder.getAdapterPosition());
        if (holder.getAdapterPosition()==4 && !doneWithScrollAnimation) {
            doneWithScrollAnimation = true;
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull final MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the pop-in; the pulse is cleared only on the current game's item, which is the
        // only one that gets it.
        holder.comleteViewOfStageScreen.clearAnimation();
        if (holder.getAdapterPosition() == currentGame()) {
            holder.grid_layoutLevelScreen.clearAnimation();
        }
    }

    @Override
    public int getItemCount() {
        return twoByTwoPuzzles.size();
    }

    private void setTextOnTextView(String[] grid, MyViewHolder holder, boolean isLocked) {
        // grid[i] goes into the i-th TextView; grid must hold no more than gridSize² entries, or
        // get(i) throws.
        for (int i =0; i < grid.length; i++) {
            holder.textViews.get(i).setText(""+grid[i]);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinkedList<TextView> textViews;
        LinearLayout comleteViewOfStageScreen;
        TextView game_1_text;
        ImageView isGameCompleteView;
        RelativeLayout grid_layoutLevelScreen;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textViews= new LinkedList<>();
            // Added row by row, so a puzzle's grid entry i lands in row i / gridSize, column i %
            // gridSize.
            for (int i=0; i<gridSize; i++) {
                for (int j=0; j<gridSize; j++) {
                    TextView textView = itemView.findViewById(ids[i][j]);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    textViews.add((TextView)itemView.findViewById(ids[i][j]));
                }
            }
            grid_layoutLevelScreen = itemView.findViewById(R.id.grid_layoutLevelScreen);
            comleteViewOfStageScreen = itemView.findViewById(R.id.comleteViewOfStageScreen);
            comleteViewOfStageScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position whatever its lock state; this can be -1 while the holder
                    // has no adapter position.
                    moveToGameScreen(getAdapterPosition());
                }
            });
            isGameCompleteView = itemView.findViewById(R.id.isGameCompleteView);
            game_1_text = itemView.findViewById(R.id.game_1_text);
        }
    }

    /** The game the player is on: earlier games show the completion mark, later ones are dimmed. */
    protected int currentGame() {
        // Read on every call, so it follows the fragment's field as it changes.
        return gamesInaStage.currentStageGameOfUser;
    }

    protected void moveToGameScreen(int position) {
        gamesInaStage.moveToGameScreen(position);
    }

    private void scaleAnim(View view, final View grid_layoutLevelScreen, final int position) {
        // Grows from zero to full size over 300ms with a slight overshoot. It pivots on the left
        // edge (absolute x 0) and the bottom (1.0 of its own height).
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.ABSOLUTE, 0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new OvershootInterpolator(1.2f));
        if (view != null) {
            view.startAnimation(scaleAnimation);
        }
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // position is the one captured at attach time; only the current game's item goes
                // on to pulse.
                if (position == currentGame()) {
                    scaleAnimCurrentGame(grid_layoutLevelScreen);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void scaleAnimCurrentGame(View currentgridLayout) {
        // Shrinks to 92% about the centre and back, with each direction taking 1200ms and
        // repeating until the animation is cleared.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, .92f, 1f, .92f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(scalingAnimationDuration);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setFillAfter(true);
        currentgridLayout.startAnimation(scaleAnimation);
    }

    private void stopScaleAnimCurrentGame(View currentgridLayout) {
        Animation animation = currentgridLayout.getAnimation();
        currentgridLayout.clearAnimation();
        if (animation != null) {
            animation.cancel();
            currentgridLayout.clearAnimation();
        }
    }
}
