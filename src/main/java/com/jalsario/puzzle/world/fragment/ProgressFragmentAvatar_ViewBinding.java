package com.jalsario.puzzle.world.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ProgressFragmentAvatar_ViewBinding extends ProgressFragment_ViewBinding {
    private ProgressFragmentAvatar target;

    public ProgressFragmentAvatar_ViewBinding(ProgressFragmentAvatar progressFragmentAvatar, View view) {
        // The parent binding sets ProgressFragment's own recyclerView. This subclass field hides
        // it, and both get the same view.
        super(progressFragmentAvatar, view);
        this.target = progressFragmentAvatar;
        progressFragmentAvatar.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ProgressFragmentAvatar target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        super.unbind();
    }
}
