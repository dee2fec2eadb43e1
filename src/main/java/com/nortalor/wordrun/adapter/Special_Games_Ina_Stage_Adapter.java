package com.nortalor.wordrun.adapter;

import com.nortalor.wordrun.fragment_screens.SpecialGameInaStage;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.StageInfo;

import java.util.LinkedList;

/**
 * The puzzles of a special pack, drawn as the regular stage's puzzle list draws them (at the
 * pack's grid size); the pack's progress is SpecialGameInaStage's and a tap opens the special game
 * screen.
 */
public class Special_Games_Ina_Stage_Adapter extends Games_Ina_Stage_Adapter {

    private final SpecialGameInaStage specialGameInaStage;

    public Special_Games_Ina_Stage_Adapter(SpecialGameInaStage specialGameInaStage, LinkedList<Puzzles> puzzles, StageInfo stageInfo) {
        // The parent draws the puzzles at the pack's grid size.
        super(specialGameInaStage, puzzles, stageInfo.gridSizeOfStage);
        this.specialGameInaStage = specialGameInaStage;
    }

    @Override
    protected int currentGame() {
        // Read from the special screen on every call, so progress is never cached here.
        return specialGameInaStage.currentStageGameOfUser;
    }

    @Override
    protected void moveToGameScreen(int position) {
        // Opens the special game screen, not the regular one, for the tapped puzzle.
        specialGameInaStage.moveToSpecialGameScreen(position);
    }
}
