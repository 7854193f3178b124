/*
 * Builds an ImageView showing the tutorial hand drawable, scaled with FIT_CENTER so it fits its
 * bounds and keeps its aspect ratio.
 */
package com.jalsario.puzzle.world.util;

import android.content.Context;
import android.widget.ImageView;

import com.jalsario.puzzle.world.R;

public class TutorialHand {

    public static ImageView createTutorialHand(Context context) {
        ImageView tutorialHand = new ImageView(context);
        tutorialHand.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tutorialHand.setImageResource(R.drawable.hand_tutorial);
        return tutorialHand;
    }
}
