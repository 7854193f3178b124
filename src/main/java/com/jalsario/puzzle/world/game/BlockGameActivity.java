/*
 * Hosts the block puzzle. onCreate loads the level for packNumber and levelNumber from GameManager
 * and clears field values above 10. It turns each remaining value from 1 to 10 into a trimmed
 * piece pattern, then hands the level, the patterns and a limit of 3 moves to BlockGameView. The
 * view reports back through the game listener; onLevelFinished asks it whether the board is solved
 * before the base class handles the result. toMatrix and cropToValue are the static helpers behind
 * the pattern extraction.
 */
package com.jalsario.puzzle.world.game;

import android.os.Bundle;

import butterknife.BindView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.BlockGameView;
import com.jalsario.puzzle.world.model.block.BlockJsonLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    BlockGameView gameView;

    @Override
    protected int getBackgroundRes() {
        return R.drawable.block_game_background;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_block_game;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BlockJsonLevel level = GameManager.getInstance().getBlockLevel(packNumber, levelNumber);

        // The field lists are changed in place, so setupLevel later receives the cleared field
        // inside the same level object.
        List<List<Integer>> field = level.getField();
        // Values above 10 are cleared to 0 and produce no pattern.
        for (int i = 0; i < field.size(); i++) {
            for (int j = 0; j < field.get(i).size(); j++) {
                if (field.get(i).get(j) > 10) {
                    field.get(i).set(j, 0);
                }
            }
        }
        Map<Integer, int[][]> patternsMap = new HashMap<>();
        for (int i = 1; i <= 10; i++) {
            // A fresh matrix is built for each value because cropToValue zeroes every other cell
            // of the array it is given.
            int[][] pattern = cropToValue(toMatrix(field), i);
            // Values absent from the field return null and get no map entry.
            if (pattern != null) {
                patternsMap.put(i, pattern);
            }
        }

        int maxMoves = 3;
        gameView.setupLevel(level, patternsMap, maxMoves);
        gameView.setGameListener(this);
    }

    @Override
    protected void useHint() {
        gameView.showHint();
    }

    /**
     * The view ends the level on a full board, or when no move is left and no piece fits: a loss.
     */
    @Override
    public void onLevelFinished() {
        // levelWon is set before the base call so the base class sees the outcome.
        levelWon = gameView.isSolved();
        super.onLevelFinished();
    }

    /**
     * Copies the nested lists row by row, and each row keeps its own length. A null element would
     * fail when it is unboxed.
     */
    public static int[][] toMatrix(List<List<Integer>> field) {
        int[][] p = new int[field.size()][];
        for (int i = 0; i < field.size(); i++) {
            List<Integer> list = field.get(i);
            int[] array = new int[list.size()];
            for (int j = 0; j < list.size(); j++) {
                array[j] = list.get(j);
            }
            p[i] = array;
        }
        return p;
    }

    // Clears every cell that does not hold the value and trims the empty border;
    // returns null when the value does not occur at all.
    public static int[][] cropToValue(int[][] matrix, int value) {
        boolean hasValue = false;

        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                if (matrix[i][j] == value) {
                    hasValue = true;
                } else {
                    matrix[i][j] = 0;
                }
            }
        }

        if (!hasValue) {
            return null;
        }
        // Bounds are half-open: top and left are the first row and column that hold the value,
        // bottom and right are one past the last. For a 4x4 matrix with the value at (1,2) and
        // (2,2): top 1, bottom 3, left 2, right 3, giving a 2x1 result.
        int top = 0, bottom = matrix.length;
        // An empty matrix never gets here, because hasValue stays false and null is returned
        // above; the column scans take their width from the first row.
        int left = 0, right = matrix[0].length;

        for (int[] row : matrix) {
            boolean found = false;
            for (int val : row) {
                if (val == value) {
                    found = true;
                    break;
                }
            }
            if (found) break;
            top++;
        }

        for (int i = matrix.length - 1; i >= 0; i--) {
            boolean found = false;
            for (int j = 0; j < matrix[i].length; j++) {
                if (matrix[i][j] == value) {
                    found = true;
                    break;
                }
            }
            if (found) break;
            bottom--;
        }

        for (int j = 0; j < matrix[0].length; j++) {
            boolean found = false;
            for (int i = 0; i < matrix.length; i++) {
                if (matrix[i][j] == value) {
                    found = true;
                    break;
                }
            }
            if (found) break;
            left++;
        }

        for (int j = matrix[0].length - 1; j >= 0; j--) {
            boolean found = false;
            for (int i = 0; i < matrix.length; i++) {
                if (matrix[i][j] == value) {
                    found = true;
                    break;
                }
            }
            if (found) break;
            right--;
        }

        int[][] result = new int[bottom - top][];

        for (int i = 0; i < bottom - top; i++) {
            result[i] = new int[right - left];
            // Cells inside the box that held other values were already zeroed by the first pass,
            // so the copy contains only the value and 0.
            System.arraycopy(matrix[top + i], left, result[i], 0, right - left);
        }

        return result;
    }

}
