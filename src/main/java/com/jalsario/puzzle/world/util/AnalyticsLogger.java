/*
 * Sends Firebase Analytics events and maps pack, game and difficulty numbers to display names.
 * logEvent forwards to logEventList, which builds a Bundle from String and Integer pairs and logs
 * it under the action name. logEventWithParams does the same under its own event name, and the
 * games-played and completed-level methods log fixed event names. Each call gets the
 * FirebaseAnalytics instance from the App context.
 */
package com.jalsario.puzzle.world.util;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalsario.puzzle.world.App;

import java.util.Arrays;
import java.util.List;

public class AnalyticsLogger {
    /**
     * The action becomes the event name; category and the boolean are not put in the bundle. Pairs
     * whose value is neither String nor Integer are dropped, and a later pair with the same name
     * overwrites an earlier one. Null params log an empty bundle.
     */
    public static void logEventList(String category, String action, boolean countInSessListener, List<Pair<String, Object>> params) {

        final Bundle bundle = new Bundle();

        if (params != null) {
            for (Pair<String, Object> pair : params) {
                String name = pair.first;
                final Object value = pair.second;
                if (value instanceof String) {
                    bundle.putString(name, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(name, (Integer) value);
                }
            }
        }
        FirebaseAnalytics.getInstance(App.getInstance())
                .logEvent(action, bundle);
    }

    @SafeVarargs
    public static void logEvent(String category, String action, Pair<String, Object>... params) {
        // No params, or an explicit null array, both log with an empty bundle.
        if (params == null || params.length == 0) {
            logEventList(category, action, true, null);
        } else {
            logEventList(category, action, true, Arrays.asList(params));
        }
    }

    /**
     * Same per-pair rules as logEventList, but params must not be null because it is iterated
     * directly.
     */
    @SafeVarargs
    public static void logEventWithParams(String eventName, Pair<String, Object>... params) {
        final Bundle bundle = new Bundle();
        for (Pair<String, Object> pair : params) {
            String name = pair.first;
            final Object value = pair.second;
            if (value instanceof String) {
                bundle.putString(name, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(name, (Integer) value);
            }
        }
        FirebaseAnalytics.getInstance(App.getInstance())
                .logEvent(eventName, bundle);
    }

    /**
     * The pack number is part of the event name, so pack 2 logs "games_played_2" with no
     * parameters.
     */
    public static void logGamesPlayed(int pack) {
        FirebaseAnalytics.getInstance(App.getInstance())
                .logEvent("games_played_" + pack, null);
    }

    public static void logCompletedLevel(String levelName) {
        Bundle bundle = new Bundle();
        // The level name is sent under the "item_id" key.
        bundle.putString("item_id", levelName);
        FirebaseAnalytics.getInstance(App.getInstance())
                .logEvent("CompletedLevels", bundle);
    }

    /**
     * Any number outside 0 to 3 returns the empty string.
     */
    public static String getPackName(int pack) {
        switch (pack) {
            case 0:
                return "Memory Games";
            case 1:
                return "Speed Games";
            case 2:
                return "Imagination Games";
            case 3:
                return "Math Games";
        }

        return "";
    }

    /**
     * Any number outside 0 to 15 returns the empty string.
     */
    public static String getGameName(int game) {
        switch (game) {
            case 0:
                return "OneLine";
            case 1:
                return "Path";
            case 2:
                return "Matches";
            case 3:
                return "Hexagons";
            case 4:
                return "Blocks";
            case 5:
                return "Jewels";
            case 6:
                return "Pipes";
            case 7:
                return "Flow";
            case 8:
                return "Lasers";
            case 9:
                return "Loop";
            case 10:
                return "Cutter";
            case 11:
                return "Rope";
            case 12:
                return "Tangram";
            case 13:
                return "RollTheBall";
            case 14:
                return "Unblock";
            case 15:
                return "Brush";
            default:
                return "";
        }
    }

    /**
     * Any number outside 0 to 6 returns the empty string.
     */
    public static String getDifficultyName(int gameDifficulty) {
        switch (gameDifficulty) {
            case 0:
                return "Simple";
            case 1:
                return "Normal";
            case 2:
                return "Extra";
            case 3:
                return "Hard";
            case 4:
                return "Very Hard";
            case 5:
                return "Impossible";
            case 6:
                return "King";
            default:
                return "";
        }
    }
}
