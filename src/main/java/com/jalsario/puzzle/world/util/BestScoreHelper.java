/*
 * Sets a per-pack "show best score" preference every few levels, with the step chosen by the game
 * type.
 */
package com.jalsario.puzzle.world.util;

import android.preference.PreferenceManager;

import com.jalsario.puzzle.world.App;

public class BestScoreHelper {

    public static void setBestScoreFlag(int gameType, int levelNumber) {
        int interval;
        switch (gameType) {
            case 0:
                interval = 7;
                break;
            case 1:
                interval = 6;
                break;
            case 2:
                interval = 4;
                break;
            case 3:
                interval = 3;
                break;
            case 4:
                interval = 3;
                break;
            case 5:
                interval = 2;
                break;
            default:
                interval = 1;
                break;
        }

        // The flag is set when levelNumber is a multiple of the interval: type 0 sets it at levels
        // 7, 14 and 21, type 2 at 4, 8 and 12, and any type above 5 on every level. Level 0
        // matches too. This code only ever writes true.
        if (levelNumber % interval == 0) {
            PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("show_best_score_for_pack_" + gameType, true).apply();
        }
    }
}
