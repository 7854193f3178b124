/*
 * Binds ScalesWeight's image and text fields by id from the given root view; each lookup is
 * required and fails on a missing view or a wrong type. unbind clears nothing.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ScalesWeight_ViewBinding implements Unbinder {

    public ScalesWeight_ViewBinding(ScalesWeight target, View source) {
        target.mImage = Utils.findRequiredViewAsType(source, R.id.weight_image, "field 'mImage'", ImageView.class);
        target.mText = Utils.findRequiredViewAsType(source, R.id.weight_text, "field 'mText'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
