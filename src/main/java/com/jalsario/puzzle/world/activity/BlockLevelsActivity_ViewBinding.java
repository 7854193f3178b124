package com.jalsario.puzzle.world.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.d_2;

import com.jalsario.puzzle.world.R;

public class BlockLevelsActivity_ViewBinding implements Unbinder {
    private View hintCountView;
    private View bulbView;
    private View shopBtnView;
    private View settingsBtnView;
    private View achievementBtnView;

    /**
     * Hint count, bulb and hint button all open the shop; settings and achievements get click
     * handlers only, no field.
     */
    public BlockLevelsActivity_ViewBinding(final BlockLevelsActivity target, View source) {
        View view;
        target.root = d_2.f(source, R.id.levelsRoot, "field 'root'", ConstraintLayout.class);
        target.topImage = d_2.f(source, R.id.topBackgroundPart, "field 'topImage'", ImageView.class);
        target.bottomImage = d_2.f(source, R.id.bottomBackgroundPart, "field 'bottomImage'", ImageView.class);
        target.recyclerView = d_2.f(source, R.id.levelsRecyclerView, "field 'recyclerView'", RecyclerView.class);
        // The view is kept so unbind can clear its listener.
        view = d_2.e(source, R.id.hintsCount, "field 'hintCount' and method 'onShopClick'");
        target.hintCount = d_2.c(view, R.id.hintsCount, "field 'hintCount'", TextView.class);
        hintCountView = view;
        view.setOnClickListener(new b_2() {
            public void a(View v) {
                target.onShopClick();
            }
        });
        target.gemsCount = d_2.f(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
        view = d_2.e(source, R.id.bulb, "field 'bulb' and method 'onShopClick'");
        target.bulb = d_2.c(view, R.id.bulb, "field 'bulb'", ImageView.class);
        bulbView = view;
        view.setOnClickListener(new b_2() {
            public void a(View v) {
                target.onShopClick();
            }
        });
        view = d_2.e(source, R.id.hintBtn, "field 'shopBtn' and method 'onShopClick'");
        target.shopBtn = d_2.c(view, R.id.hintBtn, "field 'shopBtn'", ImageView.class);
        shopBtnView = view;
        view.setOnClickListener(new b_2() {
            public void a(View v) {
                target.onShopClick();
            }
        });
        // Bound as a field only; it takes no clicks.
        target.updateView = d_2.e(source, R.id.updateView, "field 'updateView'");
        view = d_2.e(source, R.id.settingsBtn, "method 'onSettingsClick'");
        settingsBtnView = view;
        view.setOnClickListener(new b_2() {
            public void a(View v) {
                target.onSettingsClick();
            }
        });
        achievementBtnView = d_2.e(source, R.id.achievementBtn, "method 'onAchievementClick'");
        achievementBtnView.setOnClickListener(new b_2() {
            public void a(View v) {
                target.onAchievementClick();
            }
        });
    }

    /**
     * Clears every listener set in the constructor so these views no longer call back into the
     * activity, then drops the view references.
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
