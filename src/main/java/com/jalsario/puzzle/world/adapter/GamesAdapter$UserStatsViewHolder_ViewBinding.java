/*
 * Wires the user-stats card's six views into UserStatsViewHolder fields; each is required and
 * type-checked, so a layout mismatch throws when the holder is built.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class GamesAdapter$UserStatsViewHolder_ViewBinding implements Unbinder {
  public GamesAdapter$UserStatsViewHolder_ViewBinding(GamesAdapter.UserStatsViewHolder target, View source) {
    // The field userLevelNumber is read from the view with id userLevel; the holder writes the
    // level number into it as text.
    target.userLevelNumber = Utils.findRequiredViewAsType(source, R.id.userLevel, "field 'userLevelNumber'", TextView.class);
    target.statsAvatar = Utils.findRequiredViewAsType(source, R.id.statsAvatar, "field 'statsAvatar'", ImageView.class);
    // levelProgress receives a percentage that the holder computes from the user's points within
    // the level's range.
    target.levelProgress = Utils.findRequiredViewAsType(source, R.id.levelProgress, "field 'levelProgress'", ProgressBar.class);
    target.userTitle = Utils.findRequiredViewAsType(source, R.id.userTitle, "field 'userTitle'", TextView.class);
    target.unlockedGames = Utils.findRequiredViewAsType(source, R.id.unlockedGames, "field 'unlockedGames'", TextView.class);
    target.unlockedAchievements = Utils.findRequiredViewAsType(source, R.id.unlockedAchievements, "field 'unlockedAchievements'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
