package com.jalsario.puzzle.world.game.grid;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.b.d_2;

import com.jalsario.puzzle.world.R;

public class AliensGrid_ViewBinding implements Unbinder {
    public AliensGrid_ViewBinding(AliensGrid target, View source) {
        target.animateAlien = d_2.f(source, R.id.animateAlien, "field 'animateAlien'", ImageView.class);
        target.planets = d_2.e(source, R.id.planets, "field 'planets'");
        target.aliensContainer = d_2.e(source, R.id.aliensContainer, "field 'aliensContainer'");

        // Array order fixes the list indexes: alien1 to alien3 and planet1 to planet3 become 0 to
        // 2. AliensGrid's queue display, planet shuffle and fling selection all depend on that
        // order.
        target.aliensViews = d_2.h(new ImageView[]{
                d_2.f(source, R.id.alien1, "field 'aliensViews'", ImageView.class),
                d_2.f(source, R.id.alien2, "field 'aliensViews'", ImageView.class),
                d_2.f(source, R.id.alien3, "field 'aliensViews'", ImageView.class)});

        target.planetsViews = d_2.h(new ImageView[]{
                d_2.f(source, R.id.planet1, "field 'planetsViews'", ImageView.class),
                d_2.f(source, R.id.planet2, "field 'planetsViews'", ImageView.class),
                d_2.f(source, R.id.planet3, "field 'planetsViews'", ImageView.class)});
    }

    /**
     * Nothing is released, so the bound fields keep their views.
     */
    public void unbind() {}
}
