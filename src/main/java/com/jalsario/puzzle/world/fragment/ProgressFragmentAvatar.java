/*
 * A subclass of ProgressFragment that declares its own bound list field, hiding the parent's, and
 * overrides getLayoutResId to throw AbstractMethodError.
 */
package com.jalsario.puzzle.world.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalsario.puzzle.world.R;

public class ProgressFragmentAvatar extends ProgressFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected int getLayoutResId() {
        throw new AbstractMethodError();
    }
}
