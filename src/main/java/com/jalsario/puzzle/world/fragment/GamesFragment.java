/*
 * Shows the list of games and game blocks and forwards taps on it to the hosting activity, which
 * must implement GamesFragmentListener. setupList runs when the view is created and again on each
 * AdStatusEvent, but it builds the adapter and starts GamesLoadTask only once, so later calls only
 * reattach the list. The task streams items into the adapter through onProgress, and onLoaded
 * reports completion once and may insert extra items. The fragment is on the default EventBus from
 * onAttach to onDetach, and each callback checks listener because detach clears it.
 */
package com.jalsario.puzzle.world.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.RemoteConfigManager;
import com.jalsario.puzzle.world.adapter.GamesAdapter;
import com.jalsario.puzzle.world.GamesLoadTask;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.events.AdRequestEvent;
import com.jalsario.puzzle.world.events.AdStatusEvent;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.GameBlock;
import com.jalsario.puzzle.world.model.GameListItem;
import com.jalsario.puzzle.world.util.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GamesFragment extends BaseFragment {
    @BindView(R.id.gamesRecyclerView)
    RecyclerView recyclerView;

    /**
     * The hosting activity, set in onAttach and cleared in onDetach; callbacks that arrive after
     * detach find it null and do nothing.
     */
    private GamesFragmentListener listener;
    private GamesAdapter adapter;
    /**
     * Started at most once per fragment instance; a non-null value means loading has begun or
     * finished, so setupList never starts a second load.
     */
    private AsyncTask<Void, GameListItem, List<GameListItem>> loadTask;
    /**
     * Set by the first onLoaded, so onGamesLoaded fires once and later setupList calls stop
     * sending onLoadingStarted.
     */
    private boolean dataLoaded;

    public interface GamesFragmentListener {

        void onGameClick(Game game);

        void onGameBlockClick(GameBlock gameBlock);

        void onGameLongClick(Game game);

        void onGameBlockLongClick(GameBlock gameBlock);

        void onLoadingStarted();

        void onGamesLoaded();

        void onAchievementClick();
    }

    public static GamesFragment newInstance(boolean isFromSplash) {
        GamesFragment fragment = new GamesFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_from_splash", isFromSplash);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_games;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The attach context must implement the listener; registering only after the cast
            // succeeds keeps a failed attach off the EventBus.
            listener = (GamesFragment.GamesFragmentListener) context;
            EventBus.getDefault().register(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        listener = null;
        super.onDetach();
    }

    @Subscribe
    public void onUpdateGameData(AdRequestEvent event) {
        // The adapter exists only after setupList has run, so an event that comes before the view
        // is created is ignored.
        if (adapter != null) {
            adapter.refreshUnlockedIds();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    @Subscribe
    public void updateUi(AdStatusEvent adStatusEvent) {
        // recyclerView is bound only once the view is inflated, and setupList uses it without a
        // check, so an event before then is skipped.
        if (recyclerView != null) {
            setupList();
        }
    }

    private void setupList() {
        // Repeats until the first load completes, so each setupList call made during loading tells
        // the host again that loading is under way.
        if (!dataLoaded && listener != null) {
            listener.onLoadingStarted();
        }

        if (adapter == null) {
            // The sound plays 400 ms after the first list setup only, not on later calls that
            // reuse the adapter.
            recyclerView.postDelayed(() -> SoundManager.playSound(SoundManager.SoundType.GAMES_SLIDE), 400);
            // Starts empty and fills through onProgress; each adapter action maps to one host
            // callback, with locked games and block taps going to the long-click methods.
            adapter = new GamesAdapter(new ArrayList<>(), new GamesAdapter.GameActionListener() {
                @Override
                public void onPlayGame(Game game) {
                    if (listener != null) {
                        listener.onGameClick(game);
                    }
                }

                @Override
                public void onPlayBlock(GameBlock gameBlock) {
                    if (listener != null) {
                        listener.onGameBlockClick(gameBlock);
                    }
                }

                @Override
                public void onLockedGameClick(Game game) {
                    if (listener != null) {
                        listener.onGameLongClick(game);
                    }
                }

                @Override
                public void onBlockClick(GameBlock gameBlock) {
                    if (listener != null) {
                        listener.onGameBlockLongClick(gameBlock);
                    }
                }

                @Override
                public void onUserStatsClick() {
                    if (listener != null) {
                        listener.onAchievementClick();
                    }
                }
            });
        }

        // The adapter and the load task outlive the view, so a recreated view gets the loaded
        // items again without a new load.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }

        if (loadTask == null) {
            loadTask = new GamesLoadTask(new GamesLoadTask.LoadCallback() {
                @Override
                public void onLoaded(List<GameListItem> gameListItems) {
                    // listener is the attach context, so it is cast to Activity; results that
                    // arrive after detach or while the activity finishes are dropped.
                    if (listener != null && !((Activity) listener).isFinishing()) {
                        if (!dataLoaded) {
                            listener.onGamesLoaded();
                            dataLoaded = true;
                        }

                        User user = GameManager.getInstance().getUser();
                        // Extra items are inserted only for users who are neither VIP nor have
                        // removed ads.
                        if (!user.isVip() && !user.isAdsRemoved() && adapter != null) {
                            // Clock parity picks the order: at an even millisecond type 2 goes to
                            // position 7 and type 3 to the last index of the loaded list (20
                            // loaded items give 19); at an odd one the two types swap places.
                            if (System.currentTimeMillis() % 2 == 0) {
                                adapter.insertItemIfTypeAbsent(7, new GameListItem(null, 2));
                                adapter.insertItemIfTypeAbsent(gameListItems.size() - 1, new GameListItem(null, 3));
                            } else {
                                adapter.insertItemIfTypeAbsent(7, new GameListItem(null, 3));
                                adapter.insertItemIfTypeAbsent(gameListItems.size() - 1, new GameListItem(null, 2));
                            }
                            // Type 4 goes to position 4 only when remote config enables it.
                            if (RemoteConfigManager.getInstance().isJigsawCrossPromoEnabled()) {
                                adapter.insertItemIfTypeAbsent(4, new GameListItem(null, 4));
                            }
                        }
                        GameManager.getInstance().setGamesLoaded(true);
                    }
                }

                @Override
                public void onProgress(GameListItem... gameListItems) {
                    if (adapter != null && listener != null) {
                        // Only the first item of each published batch is added.
                        adapter.addItem(gameListItems[0]);
                    }
                }
            }).execute();
        }
    }
}
