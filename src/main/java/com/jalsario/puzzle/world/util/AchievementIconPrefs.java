/*
 * Stores in the app's default shared preferences whether the new-achievement icon should be shown.
 */
package com.jalsario.puzzle.world.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalsario.puzzle.world.App;

public class AchievementIconPrefs {

    public static void setNewAchievementIconVisible(boolean visible) {
        App app = App.getInstance();
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(app);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so no success result comes back.
        prefs.edit().putBoolean("show_new_achievement_icon", visible).apply();
    }

}
