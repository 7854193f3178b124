/*
 * Wires a PacksActivity's fields to views in its layout, routes clicks to its handlers, and undoes
 * all of this in unbind. The constructor looks up each required view by id, casts it to the
 * field's type and attaches debounced click listeners. Clickable views are kept in this object so
 * unbind can detach their listeners. Three views open the shop, one opens settings and one opens
 * achievements.
 */
package com.jalsario.puzzle.world.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class PacksActivity_ViewBinding implements Unbinder {
    private PacksActivity target;

    public PacksActivity_ViewBinding(final PacksActivity target, View source) {
        this.target = target;
        // The lookup throws, naming the quoted field, if the id is missing or the view has another
        // type.
        target.root = Utils.findRequiredViewAsType(source, R.id.packsRoot, "field 'root'", ViewGroup.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.packsRecyclerView, "field 'recyclerView'", RecyclerView.class);
        // Reused for each clickable view, which needs both a field assignment and a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.hintsCount, "field 'hintCount' and method 'onShopClick'");
        target.hintCount = Utils.castView(view, R.id.hintsCount, "field 'hintCount'", TextView.class);
        // Kept so unbind can clear the listener; bulbView, shopButtonView, settingsButtonView and
        // achievementButtonView serve the same purpose.
        this.hintsCountView = view;
        // Debouncing drops rapid repeat clicks, so one burst of taps does not run onShopClick
        // several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShopClick();
            }
        });
        target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bulb, "field 'bulb' and method 'onShopClick'");
        target.bulb = Utils.castView(view, R.id.bulb, "field 'bulb'", ImageView.class);
        this.bulbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShopClick();
            }
        });
        // The shop button's id is hintBtn; like the hint count and the bulb, it calls onShopClick.
        view = Utils.findRequiredView(source, R.id.hintBtn, "field 'shopBtn' and method 'onShopClick'");
        target.shopBtn = Utils.castView(view, R.id.hintBtn, "field 'shopBtn'", ImageView.class);
        this.shopButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShopClick();
            }
        });
        target.updateView = Utils.findRequiredView(source, R.id.updateView, "field 'updateView'");
        // The settings and achievement views have no field in the activity, only a click handler.
        view = Utils.findRequiredView(source, R.id.settingsBtn, "method 'onSettingsClick'");
        this.settingsButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.achievementBtn, "method 'onAchievementClick'");
        this.achievementButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAchievementClick();
            }
        });
    }

    private View hintsCountView;
    private View bulbView;
    private View shopButtonView;
    private View settingsButtonView;
    private View achievementButtonView;

    @Override
    public void unbind() {
        PacksActivity target = this.target;
        // A second unbind call throws rather than clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.recyclerView = null;
        target.hintCount = null;
        target.gemsCount = null;
        target.bulb = null;
        target.shopBtn = null;
        target.updateView = null;

        // Listeners are removed so these views stop holding the anonymous classes that reference
        // the activity.
        hintsCountView.setOnClickListener(null);
        hintsCountView = null;
        bulbView.setOnClickListener(null);
        bulbView = null;
        shopButtonView.setOnClickListener(null);
        shopButtonView = null;
        settingsButtonView.setOnClickListener(null);
        settingsButtonView = null;
        achievementButtonView.setOnClickListener(null);
        achievementButtonView = null;
    }
}
