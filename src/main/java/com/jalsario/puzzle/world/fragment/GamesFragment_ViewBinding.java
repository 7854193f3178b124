/*
 * Connects GamesFragment to its inflated view: the constructor looks up the list by id and fails
 * if it is missing or of the wrong type, and unbind clears that field, throwing
 * IllegalStateException if called a second time.
 */
package com.jalsario.puzzle.world.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class GamesFragment_ViewBinding implements Unbinder {
    private GamesFragment target;

    public GamesFragment_ViewBinding(GamesFragment gamesFragment, View view) {
        this.target = gamesFragment;
        gamesFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.gamesRecyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GamesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
