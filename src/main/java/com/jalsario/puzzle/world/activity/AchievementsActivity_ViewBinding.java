/*
 * Links AchievementsActivity fields to views in a given view tree and routes taps to its handlers.
 * The constructor looks up each id, casts the view into the matching field, and attaches click
 * listeners for the settings and shop handlers, keeping those clickable views. unbind undoes this
 * once: it clears the activity fields, removes the listeners and drops its own references, and a
 * second call throws.
 */
package com.jalsario.puzzle.world.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class AchievementsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is how a repeated unbind is detected.
     */
    private AchievementsActivity target;

    public AchievementsActivity_ViewBinding(final AchievementsActivity target, View view) {
        this.target = target;
        // Each required lookup fails with an error naming the field when the id is missing from
        // the tree.
        target.gemsCount = Utils.findRequiredViewAsType(view, R.id.gemsCount, "field 'gemsCount'", TextView.class);
        View view1 = Utils.findRequiredView(view, R.id.settingsBtn, "field 'settingsBtn' and method 'onSettingsClick'");
        target.settingsBtn = Utils.castView(view1, R.id.settingsBtn, "field 'settingsBtn'", ImageView.class);
        settingsBtnView = view1;
        // The debouncing listener drops a tap that follows another too quickly, so a quick double
        // tap does not call the handler twice.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingsClick();
            }
        });
        // The field is hintCount while the id is hintsCount; this view and the next two share
        // onShopClick.
        View view2 = Utils.findRequiredView(view, R.id.hintsCount, "field 'hintCount' and method 'onShopClick'");
        target.hintCount = Utils.castView(view2, R.id.hintsCount, "field 'hintCount'", TextView.class);
        hintCountView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShopClick();
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.bulb, "field 'bulb' and method 'onShopClick'");
        target.bulb = Utils.castView(view3, R.id.bulb, "field 'bulb'", ImageView.class);
        bulbView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShopClick();
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.hintBtn, "field 'shopBtn' and method 'onShopClick'");
        target.shopBtn = Utils.castView(view4, R.id.hintBtn, "field 'shopBtn'", ImageView.class);
        shopBtnView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShopClick();
            }
        });
        // These views have no click handler, so no reference to them is kept for unbind.
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.gameTopPanel, "field 'toolbar'", ViewGroup.class);
        target.achievementsBtn = Utils.findRequiredViewAsType(view, R.id.achievementBtn, "field 'achievementsBtn'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.loading = Utils.findRequiredViewAsType(view, R.id.loading, "field 'loading'", ProgressBar.class);
    }

    /**
     * Kept only so unbind can remove the listeners on these views.
     */
    private View settingsBtnView;
    private View hintCountView;
    private View bulbView;
    private View shopBtnView;

    @Override
    public void unbind() {
        AchievementsActivity target = this.target;
        // Clearing target right away makes a second unbind fail here rather than clear the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gemsCount = null;
        target.settingsBtn = null;
        target.hintCount = null;
        target.bulb = null;
        target.shopBtn = null;
        target.toolbar = null;
        target.achievementsBtn = null;
        target.recyclerView = null;
        target.loading = null;

        // Removing each listener drops the anonymous listener object, which still refers to the
        // activity.
        settingsBtnView.setOnClickListener(null);
        settingsBtnView = null;
        hintCountView.setOnClickListener(null);
        hintCountView = null;
        bulbView.setOnClickListener(null);
        bulbView = null;
        shopBtnView.setOnClickListener(null);
        shopBtnView = null;
    }
}
