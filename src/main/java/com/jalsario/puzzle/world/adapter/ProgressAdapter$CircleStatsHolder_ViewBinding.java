/*
 * Finds the progressView view under the holder's root and casts it to ProgressView, failing with a
 * message naming the field if it is absent or of another class.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.view.ProgressView;

public class ProgressAdapter$CircleStatsHolder_ViewBinding implements Unbinder {
    @Override // butterknife.Unbinder
    public void unbind() {
    }
    public ProgressAdapter$CircleStatsHolder_ViewBinding(ProgressAdapter$CircleStatsHolder target, View source) {
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", ProgressView.class);
    }
}
