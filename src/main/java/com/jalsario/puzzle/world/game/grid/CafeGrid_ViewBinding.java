/*
 * Binds CafeGrid's two labels and nine coin and note views to their layout ids under the given
 * root. A missing view fails its lookup, and the message names the field. unbind does nothing.
 */
package com.jalsario.puzzle.world.game.grid;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class CafeGrid_ViewBinding implements Unbinder {
    public CafeGrid_ViewBinding(CafeGrid target, View source) {
        // The two labels are cast to TextView, because CafeGrid sets their text.
        target.goal = Utils.findRequiredViewAsType(source, R.id.goal, "field 'goal'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        // The coin and note views stay plain Views, since CafeGrid only sets their visibility and
        // click listeners.
        target.cent25 = Utils.findRequiredView(source, R.id.cent_25, "field 'cent25'");
        target.cent50 = Utils.findRequiredView(source, R.id.cent_50, "field 'cent50'");
        target.dollar1 = Utils.findRequiredView(source, R.id.dollar_1, "field 'dollar1'");
        target.dollar2 = Utils.findRequiredView(source, R.id.dollar_2, "field 'dollar2'");
        target.dollar5 = Utils.findRequiredView(source, R.id.dollar_5, "field 'dollar5'");
        target.dollar10 = Utils.findRequiredView(source, R.id.dollar_10, "field 'dollar10'");
        target.dollar20 = Utils.findRequiredView(source, R.id.dollar_20, "field 'dollar20'");
        target.dollar50 = Utils.findRequiredView(source, R.id.dollar_50, "field 'dollar50'");
        target.dollar100 = Utils.findRequiredView(source, R.id.dollar_100, "field 'dollar100'");
    }

    public void unbind() {}
}
