/*
 * Finds the title TextView by id under the holder's root and assigns it to the holder, failing
 * with the field name if it is absent or of another class.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ProgressAdapter$TitleViewHolder_ViewBinding implements Unbinder {
    @Override // butterknife.Unbinder
    public void unbind() {
    }
    public ProgressAdapter$TitleViewHolder_ViewBinding(ProgressAdapter$TitleViewHolder target, View source) {
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }
}
