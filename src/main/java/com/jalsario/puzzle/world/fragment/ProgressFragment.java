/*
 * Shows a progress screen: a user stats header with the current level, a circle item, a title, and
 * then only the game entries from GameManager's list. Tapping a game opens its packs only when the
 * game is open to the player.
 */
package com.jalsario.puzzle.world.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalsario.puzzle.world.R;

import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.adapter.ProgressAdapter;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.GameListItem;
import com.jalsario.puzzle.world.util.GameUnlockTimes;

import java.util.ArrayList;
import java.util.List;

public class ProgressFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_progress;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<GameListItem> items = new ArrayList<>();
        items.add(new GameListItem(GameListItem.GAME_LIST_TYPE_USER_STATS, GameManager.getInstance().getCurrentLevel(), 0, 0));
        items.add(new GameListItem(null, ProgressAdapter.TYPE_CIRCLE));
        items.add(new GameListItem(null, ProgressAdapter.TYPE_TITLE, R.string.progress_games_title));
        // Blocks and other item types are filtered out, and the games keep GameManager's order.
        for (GameListItem item : GameManager.getInstance().getGameListItems()) {
            if (item.getType() == GameListItem.GAME_LIST_TYPE_GAME) {
                items.add(item);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ProgressAdapter(items, this::onGameClick));
    }

    /**
     * Opens the packs only of a game the menu would open: unlocked and past its unlock time.
     */
    private void onGameClick(Game game) {
        Activity activity = getActivity();
        // A time-unlock game stays locked unless all games are unlocked or GameUnlockTimes reports
        // that its time has come.
        boolean timeLocked = game.isTimeUnlock() && !GameManager.getInstance().isAllGamesUnlocked()
                && !GameUnlockTimes.isUnlocked(game);
        // Navigation also needs an attached activity, a ready GameManager and the game id in the
        // user's unlocked list; otherwise the tap does nothing.
        if (activity != null && GameManager.getInstance().isReady() && !timeLocked
                && GameManager.getInstance().getUser().getUnlockedGameIds().contains(game.getId())) {
            ActivityNavigator.openPacks(activity, game.getId(), true);
            // Finishing the host takes this screen off the back stack behind the packs screen.
            activity.finish();
        }
    }
}
