/*
 * Looks up the game name text, background image and click view by id under the holder's root and
 * stores them in the holder. The first two are cast to TextView and ImageView, while clickView
 * stays a plain View. A missing id fails with the field's name.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ProgressAdapter$GameViewHolder_ViewBinding implements Unbinder {
    @Override // butterknife.Unbinder
    public void unbind() {
    }
    public ProgressAdapter$GameViewHolder_ViewBinding(ProgressAdapter$GameViewHolder target, View source) {
        target.gameName = Utils.findRequiredViewAsType(source, R.id.progressGameName, "field 'gameName'", TextView.class);
        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
        target.clickView = Utils.findRequiredView(source, R.id.clickView, "field 'clickView'");
    }
}
