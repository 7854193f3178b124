package com.jalsario.puzzle.world.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.b.d_2;

import com.jalsario.puzzle.world.R;

/**
 * Binds this class's views on top of the base bindings. correctHint is bound as a plain View.
 */
public class BaseMemoryGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
    public BaseMemoryGameActivity_ViewBinding(BaseMemoryGameActivity target, View source) {
        super(target, source);

        target.gameRoot = d_2.f(source, R.id.gameRoot, "field 'gameRoot'", ViewGroup.class);
        target.gameContainer = d_2.f(source, R.id.gameContainer, "field 'gameContainer'", ViewGroup.class);
        target.correctHint = d_2.e(source, R.id.correctHint, "field 'correctHint'");
        target.mCorrectImage = d_2.f(source, R.id.correctHintImageView, "field 'mCorrectImage'", ImageView.class);
        target.mCorrectCircle = d_2.f(source, R.id.correctHintCircle, "field 'mCorrectCircle'", ImageView.class);
        target.hintCountText = d_2.f(source, R.id.hintsCount, "field 'hintCountText'", TextView.class);
        target.progressBar = d_2.f(source, R.id.levelProgressBar, "field 'progressBar'", ProgressBar.class);
        target.levelProgressText = d_2.f(source, R.id.levelProgressText, "field 'levelProgressText'", TextView.class);
        // levelHint is bound through a different call from the other views, and the code that uses
        // it checks it for null.
        target.levelHint = d_2.d(source, R.id.defaultHint, "field 'levelHint'", TextView.class);
    }
}
