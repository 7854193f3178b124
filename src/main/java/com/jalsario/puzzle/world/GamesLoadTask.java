package com.jalsario.puzzle.world;

import android.os.AsyncTask;

import com.jalsario.puzzle.world.model.GameListItem;

import java.util.List;

/**
 * Builds the home list off the main thread and hands each item on as soon as it is built.
 */
public class GamesLoadTask extends AsyncTask<Void, GameListItem, List<GameListItem>> {

    public interface LoadCallback {
        void onLoaded(List<GameListItem> gameListItems);

        void onProgress(GameListItem... gameListItems);
    }

    private final LoadCallback callback;

    public GamesLoadTask(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<GameListItem> doInBackground(Void... voids) {
        return GameManager.getInstance().buildGameListItems(this::publishProgress);
    }

    @Override
    protected void onProgressUpdate(GameListItem... items) {
        callback.onProgress(items);
    }

    @Override
    protected void onPostExecute(List<GameListItem> items) {
        callback.onLoaded(items);
    }
}
