/*
 * Builds the large pipes field by passing a fixed grid of 6 columns and 11 rows to PipesFieldView.
 */
package com.jalsario.puzzle.world.game.view.pipes;

import android.content.Context;

import com.jalsario.puzzle.world.model.pipes.PipesJsonLevel;

import java.util.Map;

public class PipesFieldLarge extends PipesFieldView {

    public PipesFieldLarge(Context context, PipesFieldListener listener, PipesJsonLevel level, Map<String, Integer> imageIds, int fieldWidth, int fieldHeight) {
        super(context, listener, level, imageIds, fieldWidth, fieldHeight, 6, 11);
    }
}
