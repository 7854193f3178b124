/*
 * Connects ProgressFragment to its inflated view: the constructor looks up the list by id and
 * fails if it is missing or of the wrong type, and unbind clears the field, throwing
 * IllegalStateException if called again.
 */
package com.jalsario.puzzle.world.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ProgressFragment_ViewBinding implements Unbinder {
    private ProgressFragment target;

    public ProgressFragment_ViewBinding(ProgressFragment progressFragment, View view) {
        this.target = progressFragment;
        progressFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ProgressFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field marks this binding as spent, which the null check above
        // relies on.
        this.target = null;

        target.recyclerView = null;
    }
}
