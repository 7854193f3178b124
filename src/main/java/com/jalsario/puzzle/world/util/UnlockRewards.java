/*
 * Grants free unlocks as the player's level rises and when a pack is finished. The level checks
 * compare the level number with fixed thresholds and pass each match to a show* helper. That
 * helper unlocks the item through the GameManager singleton only when the user's unlocked-id list
 * exists and lacks it, then shows a dialog and logs an analytics event. All stored state lives in
 * GameManager.
 */
package com.jalsario.puzzle.world.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.dialog.DialogUnlockedBlock;
import com.jalsario.puzzle.world.dialog.DialogUnlockedGame;
import com.jalsario.puzzle.world.dialog.DialogUnlockedPack;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.GameBlock;
import com.jalsario.puzzle.world.model.LevelItem;
import com.jalsario.puzzle.world.model.UserLevel;

import java.util.List;
import java.util.Map;

public class UnlockRewards {
    /**
     * Does nothing unless the context is an Activity, which the helper's casts rely on. Every
     * threshold is tested, so level 16 offers getBlock(0), (1) and (2) in one call, with a dialog
     * only for blocks not yet unlocked.
     */
    public static void checkBlockRewards(Context activity, UserLevel userLevel) {
        if (activity instanceof Activity) {
            if (userLevel.getLevelNumber() >= 8) {
                showBlockUnlockedDialog(activity, GameManager.getInstance().getBlock(0), userLevel, 8);
            }
            if (userLevel.getLevelNumber() >= 12) {
                showBlockUnlockedDialog(activity, GameManager.getInstance().getBlock(1), userLevel, 12);
            }
            if (userLevel.getLevelNumber() >= 16) {
                showBlockUnlockedDialog(activity, GameManager.getInstance().getBlock(2), userLevel, 16);
            }
            if (userLevel.getLevelNumber() >= 20) {
                showBlockUnlockedDialog(activity, GameManager.getInstance().getBlock(3), userLevel, 20);
            }
        }
    }

    /**
     * Same pattern with nine thresholds from 5 to 24. Each is paired with its own getGame
     * argument, and those arguments are not in ascending order.
     */
    public static void checkGameRewards(Context activity, UserLevel userLevel) {
        if (activity instanceof Activity) {
            if (userLevel.getLevelNumber() >= 5) {
                showGameUnlockedDialog(activity, GameManager.getInstance().getGame(0), userLevel, 5);
            }
            if (userLevel.getLevelNumber() >= 6) {
                showGameUnlockedDialog(activity, GameManager.getInstance().getGame(14), userLevel, 6);
            }
            if (userLevel.getLevelNumber() >= 7) {
                showGameUnlockedDialog(activity, GameManager.getInstance().getGame(1), userLevel, 7);
            }
            if (userLevel.getLevelNumber() >= 8) {
                showGameUnlockedDialog(activity, GameManager.getInstance().getGame(7), userLevel, 8);
            }
            if (userLevel.getLevelNumber() >= 14) {
                showGameUnlockedDialog(activity, GameManager.getInstance().getGame(3), userLevel, 14);
            }
            if (userLevel.getLevelNumber() >= 16) {
                showGameUnlockedDialog(activity, GameManager.getInstance().getGame(2), userLevel, 16);
            }
            if (userLevel.getLevelNumber() >= 18) {
                showGameUnlockedDialog(activity, GameManager.getInstance().getGame(6), userLevel, 18);
            }
            if (userLevel.getLevelNumber() >= 22) {
                showGameUnlockedDialog(activity, GameManager.getInstance().getGame(5), userLevel, 22);
            }
            if (userLevel.getLevelNumber() >= 24) {
                showGameUnlockedDialog(activity, GameManager.getInstance().getGame(8), userLevel, 24);
            }
        }
    }

    /**
     * Unlocks when the level reaches half the price, using integer division: a price of 15 needs
     * level 7. No dialog or analytics event follows.
     */
    public static void unlockGameAtHalfPrice(int gameId, int levelNumber) {
        List<Integer> unlockedGames = GameManager.getInstance().getUserData().getUnlockedGameIds();
        if (unlockedGames != null && !unlockedGames.contains(gameId)) {
            int gamePrice = GameManager.getInstance().getGamePrice(gameId);
            if (levelNumber >= gamePrice / 2) {
                GameManager.getInstance().unlockGameById(gameId);
            }
        }
    }

    public static void checkPackRewards(Activity activity, int gameId, int packId) {
        // A null map sends the player to the menu and closes this activity without unlocking
        // anything.
        Map<Integer, LevelItem> levels = GameManager.getInstance().getLevelItems(gameId, packId, false);
        if (levels == null) {
            ActivityNavigator.openMenu(activity, null);
            activity.finish();
            return;
        }
        int levelsCount = GameManager.getInstance().getPackLevelCount(gameId, packId);
        // A pack counts as complete when the map holds as many entries as the pack's level count.
        // The unlocked id is mapPackIndex(packId), so finishing pack 2 unlocks id 3. Nothing
        // happens when the user has no unlocked-pack entry for this game.
        if (levels.size() == levelsCount) {
            if (GameManager.getInstance().getUserData().getUnlockedPacks().get(gameId) != null) {
                if (!GameManager.getInstance().getUserData().getUnlockedPacks().get(gameId).contains(mapPackIndex(packId))) {
                    GameManager.getInstance().unlockPack(GameManager.getInstance().getGame(gameId), mapPackIndex(packId));
                    showPackUnlockedDialog(activity);
                }
            }
        }
    }

    private static void showPackUnlockedDialog(Activity activity) {
        if (!activity.isFinishing()) {
            new DialogUnlockedPack(activity).show();
        }
    }

    private static void showBlockUnlockedDialog(Context activity, GameBlock block, UserLevel userLevel, int levelNumber) {
        // The unlock and analytics event happen even when the dialog is skipped because the
        // activity is finishing.
        if (GameManager.getInstance().getUserData().getUnlockedBlockIds() != null && !GameManager.getInstance().getUserData().getUnlockedBlockIds().contains(block.getId())
                && userLevel.getLevelNumber() >= levelNumber) {
            GameManager.getInstance().unlockBlock(block, false);
            // The click opens the block's level list and closes the current activity.
            Dialog dialogUnlockedBlock = new DialogUnlockedBlock(activity, block, v -> {
                Activity activity1 = (Activity) activity;
                ActivityNavigator.openBlockLevels(activity1, block.getId());
                activity1.finish();
            });
            if (!((Activity) activity).isFinishing()) {
                dialogUnlockedBlock.show();
            }
            AnalyticsLogger.logEvent("General", "BlockUnlockedForFree" + AnalyticsLogger.getPackName(block.getId()));
        }
    }

    /**
     * Mirrors the block helper for games. Its click opens the game's pack list instead.
     */
    private static void showGameUnlockedDialog(Context activity, Game game, UserLevel userLevel, int levelNumber) {
        if (GameManager.getInstance().getUserData().getUnlockedGameIds() != null && !GameManager.getInstance().getUserData().getUnlockedGameIds().contains(game.getId())
                && userLevel.getLevelNumber() >= levelNumber) {
            GameManager.getInstance().unlockGame(game, false);
            Dialog dialogUnlockedGame = new DialogUnlockedGame(activity, game, v -> {
                Activity activity1 = (Activity) activity;
                ActivityNavigator.openPacks(activity1, game.getId(), false);
                activity1.finish();
            });
            if (!((Activity) activity).isFinishing()) {
                dialogUnlockedGame.show();
            }
            AnalyticsLogger.logEvent("General", "GameUnlockedForFree" + AnalyticsLogger.getGameName(game.getId()));
        }
    }

    // Pack indexes 0..5 map to one-based pack numbers; anything else maps to 0.
    private static int mapPackIndex(int packId) {
        switch (packId) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            default:
                return 0;
        }
    }
}
