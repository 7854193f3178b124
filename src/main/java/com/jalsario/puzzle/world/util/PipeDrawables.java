/*
 * Maps pipe piece numbers to drawable resource ids. getDrawableId takes the map to look in, so
 * callers pass getDrawables() or another map with the same keys. Numbers 1 to 7 each pick one key,
 * and any other number gives 0.
 */
package com.jalsario.puzzle.world.util;

import com.jalsario.puzzle.world.R;

import java.util.HashMap;
import java.util.Map;

public class PipeDrawables {

    /**
     * Source and receiver share the adapter drawable, and the two _fill keys point to achromatic
     * variants of the turn and straight pipes.
     */
    private static Map<String, Integer> drawables = new HashMap<String, Integer>() {
        {
            put("direct", R.drawable.straight_pipe);
            put("three_way", R.drawable.triple_pipe);
            put("angle", R.drawable.turn_pipe);
            put("source", R.drawable.adapter);
            put("receiver", R.drawable.adapter);
            put("angle_fill", R.drawable.turn_pipe_achromatic);
            put("direct_fill", R.drawable.straight_pipe_achromatic);
        }
    };

    public static int getDrawableId(int number, final Map<String, Integer> drawables) {
        switch (number) {
            case 1:
                return drawables.get("source");
            case 2:
                return drawables.get("receiver");
            case 3:
                return drawables.get("direct");
            case 4:
                return drawables.get("angle");
            case 5:
                return drawables.get("three_way");
            case 6:
                return drawables.get("angle_fill");
            case 7:
                return drawables.get("direct_fill");
        }
        return 0;
    }

    public static Map<String, Integer>  getDrawables() {
        return drawables;
    }
}
