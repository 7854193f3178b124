/*
 * Turns numeric game ids into Android intents and starts screens, attaching string-keyed extras
 * that the target activities read. Both game-start methods resolve the activity through
 * createGameIntent, and only a non-null intent goes on to record the start with GameManager and
 * launch. startGameFromBlock always uses pack 0 and adds memory-game round settings when
 * GameManager has a matching level. The other methods open fixed screens: achievements, block
 * levels, levels, menu and packs.
 */
package com.jalsario.puzzle.world;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalsario.puzzle.world.activity.AchievementsActivity;
import com.jalsario.puzzle.world.activity.BlockLevelsActivity;
import com.jalsario.puzzle.world.activity.LevelsActivity;
import com.jalsario.puzzle.world.activity.MenuActivity;
import com.jalsario.puzzle.world.activity.PacksActivity;
import com.jalsario.puzzle.world.game.AliensGameActivity;
import com.jalsario.puzzle.world.game.BlockGameActivity;
import com.jalsario.puzzle.world.game.BombsGameActivity;
import com.jalsario.puzzle.world.game.BrushGameActivity;
import com.jalsario.puzzle.world.game.CafeGameActivity;
import com.jalsario.puzzle.world.game.CarParkingGameActivity;
import com.jalsario.puzzle.world.game.CatchThemGameActivity;
import com.jalsario.puzzle.world.game.CutterGameActivity;
import com.jalsario.puzzle.world.game.FlowGameActivity;
import com.jalsario.puzzle.world.game.FollowThePathGameActivity;
import com.jalsario.puzzle.world.game.HexGameActivity;
import com.jalsario.puzzle.world.game.ImageVortexGameActivity;
import com.jalsario.puzzle.world.game.JewelsGameActivity;
import com.jalsario.puzzle.world.game.LasersGameActivity;
import com.jalsario.puzzle.world.game.LikePreviousGameActivity;
import com.jalsario.puzzle.world.game.LinesGameActivity;
import com.jalsario.puzzle.world.game.LoopGameActivity;
import com.jalsario.puzzle.world.game.MahjongGameActivity;
import com.jalsario.puzzle.world.game.MatchGameActivity;
import com.jalsario.puzzle.world.game.MemoryGridGameActivity;
import com.jalsario.puzzle.world.game.MoreLessGameActivity;
import com.jalsario.puzzle.world.game.PaperPlanesGameActivity;
import com.jalsario.puzzle.world.game.PathGameActivity;
import com.jalsario.puzzle.world.game.PercentsGameActivity;
import com.jalsario.puzzle.world.game.PyramidsGameActivity;
import com.jalsario.puzzle.world.game.RollTheBallGameActivity;
import com.jalsario.puzzle.world.game.RopeGameActivity;
import com.jalsario.puzzle.world.game.RotatingGridGameActivity;
import com.jalsario.puzzle.world.game.ScalesGameActivity;
import com.jalsario.puzzle.world.game.TangramGameActivity;
import com.jalsario.puzzle.world.game.UnblockGameActivity;
import com.jalsario.puzzle.world.game.pipes.PipesPackFiveGameActivity;
import com.jalsario.puzzle.world.game.pipes.PipesPackFourGameActivity;
import com.jalsario.puzzle.world.game.pipes.PipesPackOneGameActivity;
import com.jalsario.puzzle.world.game.pipes.PipesPackThreeGameActivity;
import com.jalsario.puzzle.world.game.pipes.PipesPackTwoGameActivity;
import com.jalsario.puzzle.world.model.MemoryGameJsonLevel;

public class ActivityNavigator {

    /**
     * Returns null for any id outside 0–15 and 100–115, for example gameId 16. It also returns
     * null for id 6 when the pack number is not 0–4. Callers must check for null before starting
     * the intent.
     */
    private static Intent createGameIntent(Activity fromActivity, int gameId, int packNumber) {
        Intent intent = null;

        switch (gameId) {
            case 0:
                intent = new Intent(fromActivity, LinesGameActivity.class);
                break;
            case 1:
                intent = new Intent(fromActivity, PathGameActivity.class);
                break;
            case 2:
                intent = new Intent(fromActivity, MatchGameActivity.class);
                break;
            case 3:
                intent = new Intent(fromActivity, HexGameActivity.class);
                break;
            case 4:
                intent = new Intent(fromActivity, BlockGameActivity.class);
                break;
            case 5:
                intent = new Intent(fromActivity, JewelsGameActivity.class);
                break;
            case 6:
                // Pipes has a separate activity per pack
                switch (packNumber) {
                    // Pack numbers are zero-based here: pack 0 opens PipesPackOneGameActivity and
                    // pack 4 opens PipesPackFiveGameActivity.
                    case 0:
                        intent = new Intent(fromActivity, PipesPackOneGameActivity.class);
                        break;
                    case 1:
                        intent = new Intent(fromActivity, PipesPackTwoGameActivity.class);
                        break;
                    case 2:
                        intent = new Intent(fromActivity, PipesPackThreeGameActivity.class);
                        break;
                    case 3:
                        intent = new Intent(fromActivity, PipesPackFourGameActivity.class);
                        break;
                    case 4:
                        intent = new Intent(fromActivity, PipesPackFiveGameActivity.class);
                        break;
                }
                break;
            case 7:
                intent = new Intent(fromActivity, FlowGameActivity.class);
                break;
            case 8:
                intent = new Intent(fromActivity, LasersGameActivity.class);
                break;
            case 9:
                intent = new Intent(fromActivity, LoopGameActivity.class);
                break;
            case 10:
                intent = new Intent(fromActivity, CutterGameActivity.class);
                break;
            case 11:
                intent = new Intent(fromActivity, RopeGameActivity.class);
                break;
            case 12:
                intent = new Intent(fromActivity, TangramGameActivity.class);
                break;
            case 13:
                intent = new Intent(fromActivity, RollTheBallGameActivity.class);
                break;
            case 14:
                intent = new Intent(fromActivity, UnblockGameActivity.class);
                break;
            case 15:
                intent = new Intent(fromActivity, BrushGameActivity.class);
                break;
            // The ids from 100 to 115 form a second range that is separate from 0–15. openPacks
            // does not handle any of them, so these games have no packs screen.
            case 100:
                intent = new Intent(fromActivity, MemoryGridGameActivity.class);
                break;
            case 101:
                intent = new Intent(fromActivity, MahjongGameActivity.class);
                break;
            case 102:
                intent = new Intent(fromActivity, RotatingGridGameActivity.class);
                break;
            case 103:
                intent = new Intent(fromActivity, ImageVortexGameActivity.class);
                break;
            case 104:
                intent = new Intent(fromActivity, PaperPlanesGameActivity.class);
                break;
            case 105:
                intent = new Intent(fromActivity, CarParkingGameActivity.class);
                break;
            case 106:
                intent = new Intent(fromActivity, AliensGameActivity.class);
                break;
            case 107:
                intent = new Intent(fromActivity, LikePreviousGameActivity.class);
                break;
            case 108:
                intent = new Intent(fromActivity, CatchThemGameActivity.class);
                break;
            case 109:
                intent = new Intent(fromActivity, FollowThePathGameActivity.class);
                break;
            case 110:
                intent = new Intent(fromActivity, BombsGameActivity.class);
                break;
            case 111:
                intent = new Intent(fromActivity, PyramidsGameActivity.class);
                break;
            case 112:
                intent = new Intent(fromActivity, PercentsGameActivity.class);
                break;
            case 113:
                intent = new Intent(fromActivity, CafeGameActivity.class);
                break;
            case 114:
                intent = new Intent(fromActivity, ScalesGameActivity.class);
                break;
            case 115:
                intent = new Intent(fromActivity, MoreLessGameActivity.class);
                break;
        }

        return intent;
    }

    public static void openAchievements(Activity from) {
        Intent intent = new Intent(from, AchievementsActivity.class);
        from.startActivity(intent);
    }

    /**
     * The extra key "block_id_extra" is the same one that startGameFromBlock attaches to game
     * intents.
     */
    public static void openBlockLevels(Activity fromActivity, int blockId) {
        Intent intent = new Intent(fromActivity, BlockLevelsActivity.class);
        intent.putExtra("block_id_extra", blockId);
        fromActivity.startActivity(intent);
    }

    public static void startGameFromBlock(Activity fromActivity, int blockId, int gameId, int level) {
        // Launches from a block always pass pack 0. If gameId is 6, a block launch therefore
        // always opens PipesPackOneGameActivity.
        final int packNumber = 0;
        Intent intent = createGameIntent(fromActivity, gameId, packNumber);
        // onGameStart runs only after the intent has resolved. An unknown gameId starts nothing
        // and is not counted as a game start.
        if (intent != null) {
            GameManager.getInstance().onGameStart();

            intent.putExtra("game_id_extra", gameId);
            intent.putExtra("block_id_extra", blockId);
            intent.putExtra("pack_number_extra", packNumber);
            intent.putExtra("level_number_extra", level);

            // The memory-game level is looked up by gameId and level. When the lookup returns
            // null, the start-level and rounds-count extras are simply left out of the intent.
            MemoryGameJsonLevel jsonLevel = GameManager.getInstance().getMemoryGameLevel(gameId, level);
            if (jsonLevel != null) {
                intent.putExtra("start_level_extra", jsonLevel.getStartLevel());
                intent.putExtra("rounds_count_extra", jsonLevel.getRoundsCount());
            }

            fromActivity.startActivity(intent);
        }
    }

    /**
     * Unlike startGameFromBlock, this method passes the caller's pack number through and adds no
     * block id and no memory-level extras.
     */
    public static void startGame(Activity fromActivity, int gameId, int packNumber, int level) {
        Intent intent = createGameIntent(fromActivity, gameId, packNumber);
        if (intent != null) {
            GameManager.getInstance().onGameStart();

            intent.putExtra("game_id_extra", gameId);
            intent.putExtra("pack_number_extra", packNumber);
            intent.putExtra("level_number_extra", level);
            fromActivity.startActivity(intent);
        }
    }

    public static void openLevels(Activity fromActivity, Bundle extras) {
        Intent intent = new Intent(fromActivity, LevelsActivity.class);
        intent.putExtras(extras);
        fromActivity.startActivity(intent);
    }

    public static void openMenu(Activity fromActivity, Bundle payload) {
        Intent intent = new Intent(fromActivity, MenuActivity.class);
        // A non-null payload is reused, not copied, so from_splash=false is written into the
        // caller's own Bundle. A null payload is replaced by a fresh Bundle.
        Bundle extras = payload != null ? payload : new Bundle();
        extras.putBoolean("from_splash", false);
        intent.putExtras(extras);
        fromActivity.startActivity(intent);
    }

    /**
     * Only ids 0–15 open PacksActivity. Any other id, including the 100-range games, falls through
     * the switch and does nothing.
     */
    public static void openPacks(Activity fromActivity, int gameId, boolean fromProgress) {
        switch (gameId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                Intent intent = new Intent(fromActivity, PacksActivity.class);
                intent.putExtra("game_id_extra", gameId);
                intent.putExtra("from_progress", fromProgress);
                fromActivity.startActivity(intent);
                break;
        }
    }
}
