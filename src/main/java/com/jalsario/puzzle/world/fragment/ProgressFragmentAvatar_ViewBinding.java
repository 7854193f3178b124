/*
 * Binds a ProgressFragmentAvatar's view: the parent binding fills ProgressFragment's list field
 * first, then the constructor fills the subclass field from the same view by the same id.
 */
package com.jalsario.puzzle.world.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ProgressFragmentAvatar_ViewBinding extends ProgressFragment_ViewBinding {
    public ProgressFragmentAvatar_ViewBinding(ProgressFragmentAvatar progressFragmentAvatar, View view) {
        super(progressFragmentAvatar, view);
        progressFragmentAvatar.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }
}
