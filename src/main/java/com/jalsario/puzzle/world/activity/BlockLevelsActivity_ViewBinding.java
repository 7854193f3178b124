/*
 * Connects BlockLevelsActivity's view fields and click handlers to the inflated layout. The
 * constructor looks up each required view by id in source, casts it to the field's type and
 * assigns it to the target. It also attaches click listeners, and three views (hint count, bulb
 * and hint button) all route to onShopClick. Only the views that carry listeners are kept in
 * fields, so unbind can clear those listeners and release the views.
 */
package com.jalsario.puzzle.world.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class BlockLevelsActivity_ViewBinding implements Unbinder {
    /**
     * Only views with listeners are stored here; views used purely as fields are not needed after
     * binding.
     */
    private View hintCountView;
    private View bulbView;
    private View shopBtnView;
    private View settingsBtnView;
    private View achievementBtnView;

    public BlockLevelsActivity_ViewBinding(final BlockLevelsActivity target, View source) {
        View view;
        // A missing view or one of the wrong type fails here, with the quoted description in the
        // error message.
        target.root = Utils.findRequiredViewAsType(source, R.id.levelsRoot, "field 'root'", ConstraintLayout.class);
        target.topImage = Utils.findRequiredViewAsType(source, R.id.topBackgroundPart, "field 'topImage'", ImageView.class);
        target.bottomImage = Utils.findRequiredViewAsType(source, R.id.bottomBackgroundPart, "field 'bottomImage'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.levelsRecyclerView, "field 'recyclerView'", RecyclerView.class);
        // One lookup serves both the field and its listener: the view is found once and then cast
        // for the field.
        view = Utils.findRequiredView(source, R.id.hintsCount, "field 'hintCount' and method 'onShopClick'");
        target.hintCount = Utils.castView(view, R.id.hintsCount, "field 'hintCount'", TextView.class);
        hintCountView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // opens the shop only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onShopClick();
            }
        });
        target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bulb, "field 'bulb' and method 'onShopClick'");
        target.bulb = Utils.castView(view, R.id.bulb, "field 'bulb'", ImageView.class);
        bulbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onShopClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.hintBtn, "field 'shopBtn' and method 'onShopClick'");
        target.shopBtn = Utils.castView(view, R.id.hintBtn, "field 'shopBtn'", ImageView.class);
        shopBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onShopClick();
            }
        });
        // The update view has no listener, so it is assigned but not kept for unbinding.
        target.updateView = Utils.findRequiredView(source, R.id.updateView, "field 'updateView'");
        view = Utils.findRequiredView(source, R.id.settingsBtn, "method 'onSettingsClick'");
        settingsBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSettingsClick();
            }
        });
        // The achievement button has no field in the activity, only a click handler, so no cast is
        // needed.
        achievementBtnView = Utils.findRequiredView(source, R.id.achievementBtn, "method 'onAchievementClick'");
        achievementBtnView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onAchievementClick();
            }
        });
    }

    /**
     * Clearing each listener stops these views from calling back into the activity, and nulling
     * the fields releases them.
     */
    public void unbind() {
        hintCountView.setOnClickListener(null);
        hintCountView = null;
        bulbView.setOnClickListener(null);
        bulbView = null;
        shopBtnView.setOnClickListener(null);
        shopBtnView = null;
        settingsBtnView.setOnClickListener(null);
        settingsBtnView = null;
        achievementBtnView.setOnClickListener(null);
        achievementBtnView = null;
    }
}
