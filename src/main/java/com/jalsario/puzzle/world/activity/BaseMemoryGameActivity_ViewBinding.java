/*
 * Looks up each view that BaseMemoryGameActivity declares with @BindView in the given source view
 * and assigns it to the matching field, after the parent binding has filled its own fields.
 * Required lookups throw when a view is missing or has the wrong type. The hint label is looked up
 * as optional, so it may be left null, which is why SymbolMemoryRule checks it before use.
 */
package com.jalsario.puzzle.world.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class BaseMemoryGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
    public BaseMemoryGameActivity_ViewBinding(BaseMemoryGameActivity target, View source) {
        super(target, source);

        target.gameRoot = Utils.findRequiredViewAsType(source, R.id.gameRoot, "field 'gameRoot'", ViewGroup.class);
        target.gameContainer = Utils.findRequiredViewAsType(source, R.id.gameContainer, "field 'gameContainer'", ViewGroup.class);
        target.correctHint = Utils.findRequiredView(source, R.id.correctHint, "field 'correctHint'");
        target.mCorrectImage = Utils.findRequiredViewAsType(source, R.id.correctHintImageView, "field 'mCorrectImage'", ImageView.class);
        target.mCorrectCircle = Utils.findRequiredViewAsType(source, R.id.correctHintCircle, "field 'mCorrectCircle'", ImageView.class);
        target.hintCountText = Utils.findRequiredViewAsType(source, R.id.hintsCount, "field 'hintCountText'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.levelProgressBar, "field 'progressBar'", ProgressBar.class);
        target.levelProgressText = Utils.findRequiredViewAsType(source, R.id.levelProgressText, "field 'levelProgressText'", TextView.class);
        // Optional lookup: a layout without defaultHint leaves levelHint null instead of failing.
        target.levelHint = Utils.findOptionalViewAsType(source, R.id.defaultHint, "field 'levelHint'", TextView.class);
    }
}
