package com.jalsario.puzzle.world.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ProgressFragment_ViewBinding implements Unbinder {
    public ProgressFragment_ViewBinding(ProgressFragment progressFragment, View view) {
        // This is a required view, so binding throws if R.id.recyclerView is absent from the
        // layout.
        progressFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }
}
