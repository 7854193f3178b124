package com.jalsario.puzzle.world.game.difficulty;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The grid size and cell count each memory game reads from its curve, turn by turn. */
public class DifficultyCurvesTest {

    /** Runs the curve as BaseMemoryGameActivity does: reset, then one nextStep per round. */
    private static String run(GameModel curve, int turns) {
        curve.reset();
        StringBuilder out = new StringBuilder();
        for (int turn = 1; turn <= turns; turn++) {
            assertEquals(turn, curve.getLevel());
            out.append(curve.getGridSize()).append('x').append(curve.getTargetCount()).append(' ');
            curve.nextStep();
        }
        return out.toString().trim();
    }

    /** The cell count grows until (count + 1) / size² reaches 0.35; then the grid grows instead. */
    @Test
    public void ratioCurvesGrowTheCountUntilItReaches35PercentOfTheGrid() {
        assertEquals("3x2 3x3 4x3 4x4 4x5 5x5 5x6 5x7 5x8 6x8", run(new SizeGrowthCurveJ(), 10));
        assertEquals("4x3 4x4 4x5 5x5 5x6 5x7 5x8 6x8", run(new SizeGrowthCurveB(), 8));
    }

    /** Rotating grid: fixed first turns, then odd turns from 9 on keep the grid; path: odd turns from 7. */
    @Test
    public void stepwiseAndParityCurvesHoldTheirFixedAndSkippedTurns() {
        assertEquals("2x1 2x2 3x1 3x2 3x3 4x3 4x4 4x5 4x5 5x5 5x5 5x6", run(new StepwiseCurve(), 12));
        assertEquals("3x2 3x3 4x3 4x4 4x5 5x5 5x5 5x6 5x6 5x7", run(new ParityGrowthCurve(), 10));
        assertEquals("6x1 6x2 6x3 6x4", run(new LinearCurve(), 4));
    }
}
