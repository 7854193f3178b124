/*
 * Runs one match-stick puzzle level. onCreate looks up the level by pack and level number and
 * fills the goal text from the first nonzero add, remove or replace count. It then waits 300 ms
 * before handing the level, the tutorial decision and a listener to the game view. isTutorialShown
 * and setTutorialShown read and write one boolean in the default shared preferences, under the
 * same key. useHint puts the view's answer on screen and disables the hint controls.
 */
package com.jalsario.puzzle.world.game;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.MatchGameView;
import com.jalsario.puzzle.world.model.match.JsonMatchLevel;

public class MatchGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    MatchGameView gameView;
    @BindView(R.id.goalText)
    TextView goalText;
    @BindView(R.id.menuHintBackground)
    View hintsBackground;
    @BindView(R.id.hintsCount)
    View hintCount;
    @BindView(R.id.hintBtn)
    View hintBtn;
    @BindView(R.id.hintText)
    TextView hintText;
    @BindView(R.id.bulb)
    View bulb;

    private JsonMatchLevel level;

    @Override
    protected boolean isTutorialShown() {
        // The key joins game id, pack and level, so gameId 3, pack 0, level 2 reads
        // "tutorial_shown_3_0_2". An absent key reads as false, so the tutorial counts as unseen
        // until setTutorialShown writes it.
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .getBoolean("tutorial_shown_" + gameId + "_" + packNumber + "_" + levelNumber, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        level = GameManager.getInstance().getMatchLevel(packNumber, levelNumber);
        // Only the first nonzero count is shown. With add 0 and remove 2, the text is the
        // remove_match string followed by the quantity string for 2, which picks the plural form
        // and formats the number. If all three counts are 0, goalText keeps whatever the layout
        // gave it.
        if (level.getAddMatch() != 0) {
            goalText.setText(String.format("%s %s", getString(R.string.add_match),
                    getResources().getQuantityString(R.plurals.plurals_matches, level.getAddMatch(), level.getAddMatch())));
        } else if (level.getRemoveMatch() != 0) {
            goalText.setText(String.format("%s %s", getString(R.string.remove_match),
                    getResources().getQuantityString(R.plurals.plurals_matches, level.getRemoveMatch(), level.getRemoveMatch())));
        } else if (level.getReplaceMatch() != 0) {
            goalText.setText(String.format("%s %s", getString(R.string.replace_match),
                    getResources().getQuantityString(R.plurals.plurals_matches, level.getReplaceMatch(), level.getReplaceMatch())));
        }

        // The tutorial runs only on levels 1 and 2 of pack 0, and only while the stored flag is
        // still false.
        final boolean showTutorial = packNumber == 0
                && (level.getLevelNumber() == 1 || level.getLevelNumber() == 2)
                && !isTutorialShown();

        // setLevel runs on the view's UI queue at least 300 ms after onCreate returns; level and
        // showTutorial are already fixed by then.
        gameView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameView.setLevel(level, MatchGameActivity.this, showTutorial, new MatchGameListener() {
                    @Override
                    public void onSolutionFound() {
                        // Tutorial levels only; the view then reports the win through onLevelFinished.
                        setTutorialShown(true);
                    }

                    @Override
                    public void onHintPositionChanged(float hintX, float hintY, float matchX, float matchY) {
                        // The listener receives hint coordinates first and match coordinates
                        // second, but onBlockMoved is called with the match coordinates first.
                        onBlockMoved(matchX, matchY, hintX, hintY);
                    }
                });
            }
        }, 300);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.match_game_background;
    }

    @Override
    protected void setTutorialShown(boolean tutorialShown) {
        // Writes the same key that isTutorialShown reads. apply() stores the value asynchronously.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .edit().putBoolean("tutorial_shown_" + gameId + "_" + packNumber + "_" + levelNumber, tutorialShown)
                .apply();
    }

    @Override
    protected void useHint() {
        String answer = gameView.getAnswer();
        hintText.setText(String.valueOf(answer));
        hintText.setVisibility(View.VISIBLE);
        // After an answer is shown, the hint background, the counter and the bulb are disabled;
        // hintBtn is left as it is.
        hintsBackground.setEnabled(false);
        hintCount.setEnabled(false);
        bulb.setEnabled(false);
    }

    /**
     * Callbacks from MatchGameView back into the activity, registered through setLevel.
     */
    public interface MatchGameListener {
        void onSolutionFound();

        void onHintPositionChanged(float hintX, float hintY, float matchX, float matchY);
    }
}
