/*
 * Connects MenuActivity's fields to views in its layout and routes clicks to its handler methods.
 * The constructor looks up each view by id and casts it to the field's type. For clickable views
 * it also keeps the view in a private field and installs a DebouncingOnClickListener that calls
 * the matching method; the hint count, bulb and hint button all call onShopClick. unbind() removes
 * those listeners and clears the kept views, and it can run once: a second call finds settingsView
 * null and throws.
 */
package com.jalsario.puzzle.world.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class MenuActivity_ViewBinding implements Unbinder {

    public MenuActivity_ViewBinding(final MenuActivity target, View view) {
        // findRequiredViewAsType fails with the quoted description if the id is missing or the
        // view has another type, so the error names the field concerned.
        target.gemsCount = Utils.findRequiredViewAsType(view, R.id.gemsCount, "field 'gemsCount'", TextView.class);
        // A clickable view is found once as a plain View, cast into the activity field, and also
        // kept here so unbind can remove its listener.
        View settings = Utils.findRequiredView(view, R.id.settingsBtn, "field 'settingsBtn' and method 'onSettingsClick'");
        target.settingsBtn = Utils.castView(settings, R.id.settingsBtn, "field 'settingsBtn'", ImageView.class);
        settingsView = settings;
        // The debouncing listener drops clicks that follow in quick succession, so one tap does
        // not run onSettingsClick twice.
        settings.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSettingsClick();
            }
        });
        View hints = Utils.findRequiredView(view, R.id.hintsCount, "field 'hintCount' and method 'onShopClick'");
        target.hintCount = Utils.castView(hints, R.id.hintsCount, "field 'hintCount'", TextView.class);
        hintsView = hints;
        hints.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onShopClick();
            }
        });
        View bulb = Utils.findRequiredView(view, R.id.bulb, "field 'bulb' and method 'onShopClick'");
        target.bulb = Utils.castView(bulb, R.id.bulb, "field 'bulb'", ImageView.class);
        bulbView = bulb;
        bulb.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onShopClick();
            }
        });
        View shopButton = Utils.findRequiredView(view, R.id.hintBtn, "field 'shopBtn' and method 'onShopClick'");
        target.shopBtn = Utils.castView(shopButton, R.id.hintBtn, "field 'shopBtn'", ImageView.class);
        shopButtonView = shopButton;
        shopButton.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onShopClick();
            }
        });
        // Views without click handlers go straight into the target and are not kept, so unbind
        // leaves them alone.
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.gameTopPanel, "field 'toolbar'", ViewGroup.class);
        View menuGames = Utils.findRequiredView(view, R.id.menuGamesBtn, "field 'menuGamesBtn' and method 'onMenuGamesClick'");
        target.menuGamesBtn = Utils.castView(menuGames, R.id.menuGamesBtn, "field 'menuGamesBtn'", ImageView.class);
        menuGamesView = menuGames;
        menuGames.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onMenuGamesClick();
            }
        });
        View menuProgress = Utils.findRequiredView(view, R.id.menuProgressBtn, "field 'menuProgressBtn' and method 'onMenuProgressClick'");
        target.menuProgressBtn = Utils.castView(menuProgress, R.id.menuProgressBtn, "field 'menuProgressBtn'", ImageView.class);
        menuProgressView = menuProgress;
        menuProgress.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onMenuProgressClick();
            }
        });
        View menuShop = Utils.findRequiredView(view, R.id.menuShopBtn, "field 'menuShopBtn' and method 'onMenuShopClick'");
        target.menuShopBtn = Utils.castView(menuShop, R.id.menuShopBtn, "field 'menuShopBtn'", ImageView.class);
        menuShopView = menuShop;
        menuShop.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onMenuShopClick();
            }
        });
        target.bottomBar = Utils.findRequiredViewAsType(view, R.id.bottomBar, "field 'bottomBar'", ViewGroup.class);
        target.updateView = Utils.findRequiredView(view, R.id.updateView, "field 'updateView'");
        target.loading = Utils.findRequiredView(view, R.id.loading, "field 'loading'");
    }

    @Override
    public void unbind() {
        // settingsView is cleared just below, so a null value shows unbind has already run.
        if (settingsView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        settingsView.setOnClickListener(null);
        settingsView = null;
        hintsView.setOnClickListener(null);
        hintsView = null;
        bulbView.setOnClickListener(null);
        bulbView = null;
        shopButtonView.setOnClickListener(null);
        shopButtonView = null;
        menuGamesView.setOnClickListener(null);
        menuGamesView = null;
        menuProgressView.setOnClickListener(null);
        menuProgressView = null;
        menuShopView.setOnClickListener(null);
        menuShopView = null;
    }

    /**
     * Kept only so that unbind() can remove the listeners.
     */
    private View bulbView;
    private View menuGamesView;
    private View menuProgressView;
    private View menuShopView;
    private View settingsView;
    private View shopButtonView;
    private View hintsView;
}
