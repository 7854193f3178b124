/*
 * Builds the compact pipes field by passing a fixed grid of 5 columns and 10 rows to
 * PipesFieldView.
 */
package com.jalsario.puzzle.world.game.view.pipes;

import android.content.Context;

import com.jalsario.puzzle.world.model.pipes.PipesJsonLevel;

import java.util.Map;

public class PipesFieldCompact extends PipesFieldView {

    public PipesFieldCompact(Context context, PipesFieldListener listener, PipesJsonLevel level, Map<String, Integer> imageIds, int fieldWidth, int fieldHeight) {
        super(context, listener, level, imageIds, fieldWidth, fieldHeight, 5, 10);
    }
}
