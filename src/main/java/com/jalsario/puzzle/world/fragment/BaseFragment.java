/*
 * Base for the app's fragments: each subclass names its layout through getLayoutResId, and
 * onCreateView inflates that layout and binds the subclass's annotated view fields with
 * ButterKnife.
 */
package com.jalsario.puzzle.world.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {
    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), null);
        ButterKnife.bind(this, view);
        return view;
    }
}
