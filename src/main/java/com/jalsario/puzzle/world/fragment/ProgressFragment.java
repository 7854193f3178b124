package com.jalsario.puzzle.world.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

public class ProgressFragment extends BaseFragment {
    @BindView
    RecyclerView recyclerView;

    @Override
    protected int getLayoutResId() {
        // Always throws, so inflating through BaseFragment.onCreateView fails for this class.
        throw new AbstractMethodError();
    }
}
