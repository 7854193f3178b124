/*
 * Looks up the three tutorial views by id in the source view and assigns them to the activity's
 * fields, after the base binding fills the inherited views.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseTimeMemoryGameActivity_ViewBinding;

public class PaperPlanesGameActivity_ViewBinding extends BaseTimeMemoryGameActivity_ViewBinding {
  public PaperPlanesGameActivity_ViewBinding(PaperPlanesGameActivity target, View source) {
    super(target, source);

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all three.
    target.tutorialHand = Utils.findRequiredViewAsType(source, R.id.tutorialHand, "field 'tutorialHand'", ImageView.class);
    target.tutorialText = Utils.findRequiredViewAsType(source, R.id.tutorial_text, "field 'tutorialText'", TextView.class);
    target.tutorialArrow = Utils.findRequiredViewAsType(source, R.id.tutorial_arrow, "field 'tutorialArrow'", ImageView.class);
  }
}
