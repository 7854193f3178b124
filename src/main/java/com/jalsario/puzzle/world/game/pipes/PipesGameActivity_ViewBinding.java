/*
 * Connects PipesGameActivity to its layout: the constructor looks up each required view by ID in
 * source, assigns it to the matching activity field and routes restart clicks to onRestartClick.
 * Field binding must finish before onCreate uses mContainer, tempGameView or the move views, since
 * those are plain fields with no other assignment.
 */
package com.jalsario.puzzle.world.game.pipes;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;

public class PipesGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  /**
   * Holds the restart view whose click listener is set in the constructor.
   */
  private View restartButton;

  /**
   * findRequiredView and findRequiredViewAsType take a description string that names the field or
   * method being bound. The debouncing listener filters repeated rapid clicks before
   * onRestartClick runs.
   */
  public PipesGameActivity_ViewBinding(PipesGameActivity target, View source) {
    super(target, source);

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.play_container, "field 'mContainer'", ConstraintLayout.class);
    target.tempGameView = Utils.findRequiredViewAsType(source, R.id.playFieldView, "field 'tempGameView'", FrameLayout.class);
    target.movesBackground = Utils.findRequiredView(source, R.id.movesBackground, "field 'movesBackground'");
    target.movesCount = Utils.findRequiredViewAsType(source, R.id.movesCount, "field 'movesCount'", TextView.class);
    target.movesLabel = Utils.findRequiredViewAsType(source, R.id.movesLabel, "field 'movesLabel'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.restart, "method 'onRestartClick'");
    restartButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestartClick();
      }
    });
  }
}
