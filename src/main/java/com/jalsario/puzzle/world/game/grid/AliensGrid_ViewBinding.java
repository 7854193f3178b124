/*
 * Binds AliensGrid's fields to views found by id under the given root. A missing required view
 * fails the lookup with the quoted field description. unbind does nothing, so the fields keep
 * their views.
 */
package com.jalsario.puzzle.world.game.grid;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class AliensGrid_ViewBinding implements Unbinder {
    public AliensGrid_ViewBinding(AliensGrid target, View source) {
        // Each lookup is cast to ImageView where the field needs one.
        target.animateAlien = Utils.findRequiredViewAsType(source, R.id.animateAlien, "field 'animateAlien'", ImageView.class);
        target.planets = Utils.findRequiredView(source, R.id.planets, "field 'planets'");
        target.aliensContainer = Utils.findRequiredView(source, R.id.aliensContainer, "field 'aliensContainer'");

        // The array order alien1, alien2, alien3 becomes the list order that AliensGrid indexes
        // from the end.
        target.aliensViews = Utils.listFilteringNull(new ImageView[]{
                Utils.findRequiredViewAsType(source, R.id.alien1, "field 'aliensViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.alien2, "field 'aliensViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.alien3, "field 'aliensViews'", ImageView.class)});

        target.planetsViews = Utils.listFilteringNull(new ImageView[]{
                Utils.findRequiredViewAsType(source, R.id.planet1, "field 'planetsViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.planet2, "field 'planetsViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.planet3, "field 'planetsViews'", ImageView.class)});
    }

    public void unbind() {}
}
