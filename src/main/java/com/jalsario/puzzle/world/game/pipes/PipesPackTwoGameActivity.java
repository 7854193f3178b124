/*
 * Supplies the base pipes screen with a PipesFieldTiny. It passes the level, the star drawable
 * map, the tile size from the base class and the display width in pixels read from the default
 * display.
 */
package com.jalsario.puzzle.world.game.pipes;

import android.util.DisplayMetrics;

import com.jalsario.puzzle.world.game.view.pipes.PipesFieldTiny;
import com.jalsario.puzzle.world.game.view.pipes.PipesFieldView;

public class PipesPackTwoGameActivity extends PipesGameActivity {
    @Override
    protected PipesFieldView createGameView(int tileWidth) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new PipesFieldTiny(this, this, level, stars, tileWidth, metrics.widthPixels);
    }
}
