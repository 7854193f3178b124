/*
 * Keeps the puzzle app's catalogue of 16 regular games and 4 blocks of memory games, the player's
 * single User record and the best result of every played level. The first getInstance call builds
 * the catalogue and then loads or creates the user; later, the currency, unlock and progress
 * methods change that cached User and write it straight back through UserDao, while level results
 * go through SavedGameDao. Level JSON is read from assets on first use, cached by asset path and
 * turned into per-game level objects with Gson. The home list and the achievements list are built
 * from these counts, with counters and achievement flags kept in the default SharedPreferences.
 */
package com.jalsario.puzzle.world;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalsario.puzzle.world.database.AppDatabase;
import com.jalsario.puzzle.world.database.dao.SavedGameDao;
import com.jalsario.puzzle.world.database.dao.UserDao;
import com.jalsario.puzzle.world.database.model.SavedGame;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.model.Achievement;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.GameBlock;
import com.jalsario.puzzle.world.model.GameListItem;
import com.jalsario.puzzle.world.model.GameResult;
import com.jalsario.puzzle.world.model.LevelItem;
import com.jalsario.puzzle.world.model.MemoryGame;
import com.jalsario.puzzle.world.model.MemoryGameJsonLevel;
import com.jalsario.puzzle.world.model.Pack;
import com.jalsario.puzzle.world.model.SmartGame;
import com.jalsario.puzzle.world.model.UserLevel;
import com.jalsario.puzzle.world.model.block.BlockJsonLevel;
import com.jalsario.puzzle.world.model.brush.JsonBrushLevel;
import com.jalsario.puzzle.world.model.cutter.JsonCutterLevel;
import com.jalsario.puzzle.world.model.flow.JsonFlowLevel;
import com.jalsario.puzzle.world.model.hex.HexJsonLevel;
import com.jalsario.puzzle.world.model.jewels.Figure;
import com.jalsario.puzzle.world.model.jewels.JewelsJsonLevel;
import com.jalsario.puzzle.world.model.lasers.JsonLasersLevel;
import com.jalsario.puzzle.world.model.lines.JsonLinesLevel;
import com.jalsario.puzzle.world.model.loop.JsonLoopLevel;
import com.jalsario.puzzle.world.model.match.JsonMatchLevel;
import com.jalsario.puzzle.world.model.path.JsonPathLevel;
import com.jalsario.puzzle.world.model.pipes.PipesJsonLevel;
import com.jalsario.puzzle.world.model.roll_the_ball.JsonRollTheBallLevel;
import com.jalsario.puzzle.world.model.rope.JsonRopeLevel;
import com.jalsario.puzzle.world.model.tangram.JsonTangramLevel;
import com.jalsario.puzzle.world.model.unblock.JsonUnblockLevel;
import com.jalsario.puzzle.world.util.AchievementIconPrefs;
import com.jalsario.puzzle.world.util.GameUnlockTimes;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * The app's catalogue and the player's progress: the one User row and the SavedGame rows in Room,
 * counters and flags in the default SharedPreferences, level data from assets/levels (see the README).
 */
public class GameManager {

    /**
     * Built during class initialisation, so the 30 ranges exist before any instance does and never
     * change afterwards.
     */
    public static final List<UserLevel> LEVELS = buildUserLevels();

    private static final int START_GEMS = 50;
    private static final int START_HINTS = 3;
    /**
     * Each star is worth 5 gems, so a 3-star level pays 15; getPacks uses the same rate to size a
     * pack's total gems.
     */
    private static final int GEMS_PER_STAR = 5;

    /**
     * Indexed by game id 0..15; buildCatalogue reads exactly 16 entries here and in the two unlock
     * arrays below, so each must keep that length.
     */
    private static final String[] GAME_COLORS = {"#4FC3F7", "#81C784", "#FFB74D", "#BA68C8", "#E57373",
            "#F06292", "#4DB6AC", "#7986CB", "#FF8A65", "#AED581", "#90A4AE", "#A1887F", "#FFD54F",
            "#64B5F6", "#DCE775", "#9575CD"};
    private static final int[] GAME_UNLOCK_LEVELS = {5, 7, 16, 14, 1, 22, 18, 8, 24, 1, 1, 1, 1, 1, 6, 0};
    private static final int[] GAME_PRICES = {150, 200, 400, 350, 0, 550, 450, 250, 600, 0, 0, 0, 0, 0, 175, 500};
    /**
     * Ids a new user owns from the start; they are exactly the ids whose entry in GAME_PRICES is 0
     * (4 and 9 to 13).
     */
    private static final List<Integer> START_GAMES = Arrays.asList(4, 9, 10, 11, 12, 13);
    /**
     * Indexed by block id 0..3, in step with BLOCK_PRICES.
     */
    private static final int[] BLOCK_UNLOCK_LEVELS = {8, 12, 16, 20};
    private static final int[] BLOCK_PRICES = {300, 400, 500, 600};
    /**
     * Indexed by pack id; getPacks gives every pack beyond the seventh the last entry's price,
     * name and background.
     */
    private static final int[] PACK_PRICES = {0, 100, 150, 200, 250, 300, 400};
    /**
     * Entries 0..15 belong to the regular games; entries 16..31 belong to memory games 100..115
     * and are reached with id - 84, so game 100 uses entry 16.
     */
    private static final int[] GAME_NAMES = {R.string.gm_game_0, R.string.gm_game_1, R.string.gm_game_2,
            R.string.gm_game_3, R.string.gm_game_4, R.string.gm_game_5, R.string.gm_game_6,
            R.string.gm_game_7, R.string.gm_game_8, R.string.gm_game_9, R.string.gm_game_10,
            R.string.gm_game_11, R.string.gm_game_12, R.string.gm_game_13, R.string.gm_game_14,
            R.string.gm_game_15, R.string.gm_game_100, R.string.gm_game_101, R.string.gm_game_102,
            R.string.gm_game_103, R.string.gm_game_104, R.string.gm_game_105, R.string.gm_game_106,
            R.string.gm_game_107, R.string.gm_game_108, R.string.gm_game_109, R.string.gm_game_110,
            R.string.gm_game_111, R.string.gm_game_112, R.string.gm_game_113, R.string.gm_game_114,
            R.string.gm_game_115};
    /**
     * Same layout as GAME_NAMES: a memory game's preview sits at id - 84.
     */
    private static final int[] GAME_PREVIEWS = {R.drawable.gm_preview_0, R.drawable.gm_preview_1,
            R.drawable.gm_preview_2, R.drawable.gm_preview_3, R.drawable.gm_preview_4,
            R.drawable.gm_preview_5, R.drawable.gm_preview_6, R.drawable.gm_preview_7,
            R.drawable.gm_preview_8, R.drawable.gm_preview_9, R.drawable.gm_preview_10,
            R.drawable.gm_preview_11, R.drawable.gm_preview_12, R.drawable.gm_preview_13,
            R.drawable.gm_preview_14, R.drawable.gm_preview_15, R.drawable.gm_preview_100,
            R.drawable.gm_preview_101, R.drawable.gm_preview_102, R.drawable.gm_preview_103,
            R.drawable.gm_preview_104, R.drawable.gm_preview_105, R.drawable.gm_preview_106,
            R.drawable.gm_preview_107, R.drawable.gm_preview_108, R.drawable.gm_preview_109,
            R.drawable.gm_preview_110, R.drawable.gm_preview_111, R.drawable.gm_preview_112,
            R.drawable.gm_preview_113, R.drawable.gm_preview_114, R.drawable.gm_preview_115};
    /**
     * Seven entries each, indexed like PACK_PRICES.
     */
    private static final int[] PACK_NAMES = {R.string.gm_pack_0, R.string.gm_pack_1, R.string.gm_pack_2,
            R.string.gm_pack_3, R.string.gm_pack_4, R.string.gm_pack_5, R.string.gm_pack_6};
    private static final int[] PACK_BACKGROUNDS = {R.drawable.gm_pack_0, R.drawable.gm_pack_1,
            R.drawable.gm_pack_2, R.drawable.gm_pack_3, R.drawable.gm_pack_4, R.drawable.gm_pack_5,
            R.drawable.gm_pack_6};
    /**
     * The six achievements share one index across these arrays and the progress array in
     * buildAchievements.
     */
    private static final int[] ACHIEVEMENT_TITLES = {R.string.gm_achievement_0, R.string.gm_achievement_1,
            R.string.gm_achievement_2, R.string.gm_achievement_3, R.string.gm_achievement_4,
            R.string.gm_achievement_5};
    private static final int[] ACHIEVEMENT_DESCRIPTIONS = {R.string.gm_achievement_desc_0,
            R.string.gm_achievement_desc_1, R.string.gm_achievement_desc_2, R.string.gm_achievement_desc_3,
            R.string.gm_achievement_desc_4, R.string.gm_achievement_desc_5};
    /**
     * Targets in that shared order: completed levels, games played, unlocked regular games, hints
     * used, player level, and games with at least one completed level.
     */
    private static final int[] ACHIEVEMENT_TARGETS = {10, 25, 10, 10, 10, 8};

    private static final String KEY_PRIVACY = "privacy_policy_accepted";
    private static final String KEY_GAMES_PLAYED = "games_played";
    private static final String KEY_HINTS_USED = "hints_used";
    /**
     * Prefix only; the achievement index is appended, giving keys such as
     * achievement_completed_id_3.
     */
    private static final String KEY_ACHIEVEMENT = "achievement_completed_id_";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built manager.
     */
    private static volatile GameManager instance;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    /**
     * Parsed level files by asset path; a file that failed to open is stored as an empty array, so
     * it is not opened again.
     */
    private final Map<String, JsonArray> levelFiles = new HashMap<>();
    /**
     * Built in id order 0..15, so a regular game's list index equals its id; getGame and getBlock
     * rely on this.
     */
    private final List<SmartGame> games = new ArrayList<>();
    private final List<GameBlock> blocks = new ArrayList<>();
    private final UserDao userDao;
    private final SavedGameDao savedGameDao;
    private final SharedPreferences prefs;
    /**
     * The one cached copy of the stored user; every mutator changes it and then calls
     * userDao.update.
     */
    private User user;
    private volatile boolean gamesLoaded;
    /**
     * Last home list built; volatile so a list built on a background task is visible to the thread
     * that reads it.
     */
    private volatile List<GameListItem> gameListItems;

    /**
     * Lets the home-list builder hand over each item as soon as it is made.
     */
    interface ItemListener {
        void onItem(GameListItem item);
    }

    private GameManager() {
        // The DAOs and preferences are set before buildCatalogue and loadUser, since loadUser
        // reads through userDao.
        AppDatabase db = AppDatabase.getInstance();
        userDao = db.userDao();
        savedGameDao = db.savedGameDao();
        prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        buildCatalogue();
        loadUser();
    }

    public static GameManager getInstance() {
        // The unsynchronised check skips the lock once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (GameManager.class) {
                if (instance == null) {
                    instance = new GameManager();
                }
            }
        }
        return instance;
    }

    /** 30 levels, level n from 10*(n-1)^2 points; a new title and avatar every 5 levels. */
    private static List<UserLevel> buildUserLevels() {
        // Worked ranges: level 1 covers 0..9 points, level 2 covers 10..39, level 3 covers 40..89,
        // and level 30 starts at 8410; index (n - 1) / 5 gives levels 1..5 the first title and
        // levels 26..30 the sixth.
        int[] titles = {R.string.gm_user_title_0, R.string.gm_user_title_1, R.string.gm_user_title_2,
                R.string.gm_user_title_3, R.string.gm_user_title_4, R.string.gm_user_title_5};
        int[] avatars = {R.drawable.gm_avatar_0, R.drawable.gm_avatar_1, R.drawable.gm_avatar_2,
                R.drawable.gm_avatar_3, R.drawable.gm_avatar_4, R.drawable.gm_avatar_5};
        List<UserLevel> levels = new ArrayList<>();
        for (int n = 1; n <= 30; n++) {
            // The top level gets Integer.MAX_VALUE as its end, so no score runs past it.
            int end = n == 30 ? Integer.MAX_VALUE : 10 * n * n - 1;
            levels.add(new UserLevel(n, 10 * (n - 1) * (n - 1), end, titles[(n - 1) / 5], avatars[(n - 1) / 5]));
        }
        return Collections.unmodifiableList(levels);
    }

    private void buildCatalogue() {
        // The last argument is true only for ids 9 and 11, the same two ids getUnlockedGamesCount
        // checks against GameUnlockTimes.
        for (int id = 0; id < 16; id++) {
            int preview = GAME_PREVIEWS[id];
            games.add(new SmartGame(id, GAME_NAMES[id], GAME_COLORS[id], R.drawable.gm_card,
                    R.drawable.gm_progress_text, preview, R.drawable.gm_plate, preview, R.drawable.gm_progress,
                    R.drawable.gm_progress, preview, 0f, GAME_UNLOCK_LEVELS[id], GAME_PRICES[id], id == 9 || id == 11));
        }
        int[] titles = {R.string.gm_block_0, R.string.gm_block_1, R.string.gm_block_2, R.string.gm_block_3};
        int[] iqs = {R.string.gm_block_iq_0, R.string.gm_block_iq_1, R.string.gm_block_iq_2, R.string.gm_block_iq_3};
        for (int b = 0; b < 4; b++) {
            List<Game> members = new ArrayList<>();
            // Block b holds memory ids 100 + 4b to 103 + 4b; block 2, for example, holds 108..111,
            // named from GAME_NAMES entries 24..27.
            for (int id = 100 + b * 4; id < 104 + b * 4; id++) {
                members.add(new MemoryGame(id, GAME_NAMES[id - 84], GAME_PREVIEWS[id - 84], R.drawable.gm_plate, 0f));
            }
            blocks.add(new GameBlock(b, titles[b], iqs[b], members, BLOCK_PRICES[b], BLOCK_UNLOCK_LEVELS[b]));
        }
    }

    private void loadUser() {
        User stored = userDao.getUser();
        // With no stored user, a new one gets the starting gems, hints and games, with pack 0 of
        // every regular game open.
        if (stored == null) {
            stored = new User();
            stored.setGems(START_GEMS);
            stored.setHints(START_HINTS);
            stored.setUnlockedGameIds(new ArrayList<>(START_GAMES));
            stored.setUnlockedBlockIds(new ArrayList<>());
            Map<Integer, List<Integer>> packs = new HashMap<>();
            for (int id = 0; id < 16; id++) {
                packs.put(id, new ArrayList<>(Collections.singletonList(0)));
            }
            stored.setUnlockedPacks(packs);
            userDao.insert(stored);
            // The row is read back after insert rather than keeping the object just built, so the
            // cached user is the stored row.
            stored = userDao.getUser();
        }
        user = stored;
    }

    // ---- the user, under every name the callers use ----

    public User getUser() {
        // All of these accessors return the same cached object, so a change made through one of
        // them is seen through every other.
        return user;
    }

    public User getUserData() {
        return user;
    }

    public User getGameData() {
        return user;
    }

    public User getPlayerData() {
        return user;
    }

    public User getProfile() {
        return user;
    }

    public User getUserProgress() {
        return user;
    }

    public User getUserLevel() {
        return user;
    }

    public boolean isPremium() {
        // Both this and isAllGamesUnlocked reflect the same VIP flag.
        return user.isVip();
    }

    public boolean isAllGamesUnlocked() {
        return user.isVip();
    }

    @Nullable
    public UserLevel getUserLevel(int points) {
        // Linear scan returning the first level whose bounds take the points; the ranges built in
        // buildUserLevels run from 0 without gaps, so null is left for scores outside them.
        for (UserLevel level : LEVELS) {
            if (level.isInBounds(points)) {
                return level;
            }
        }
        return null;
    }

    @Nullable
    public UserLevel getCurrentUserLevel() {
        return getUserLevel(user.getPoints());
    }

    public UserLevel getCurrentLevel() {
        UserLevel level = getCurrentUserLevel();
        // Falls back to level 1, so callers of this method never get null.
        return level != null ? level : LEVELS.get(0);
    }

    // ---- flags and counters ----

    public boolean isReady() {
        // Only setGamesLoaded changes this flag; nothing in this class sets it to true.
        return gamesLoaded;
    }

    public void setGamesLoaded(boolean loaded) {
        gamesLoaded = loaded;
    }

    public boolean isPrivacyPolicyAccepted() {
        return prefs.getBoolean(KEY_PRIVACY, false);
    }

    public void acceptPrivacyPolicy() {
        // apply writes to disk asynchronously; the in-memory preferences show the change at once.
        prefs.edit().putBoolean(KEY_PRIVACY, true).apply();
    }

    /** Hook without a contract in the tree. */
    public void onMenuOpened() {
    }

    /** Hook without a contract in the tree. */
    public void onGameStart() {
    }

    /** Finished levels are counted in completeLevel, which BaseGameActivity reads right after. */
    public void onGameFinished() {
    }

    public int getGamesPlayed() {
        // Raised by one on every completeLevel call, losses included, and read as achievement 1's
        // progress.
        return prefs.getInt(KEY_GAMES_PLAYED, 0);
    }

    public void trackHintUsed() {
        // Counts every call; buildAchievements reads this counter as achievement 3's progress.
        prefs.edit().putInt(KEY_HINTS_USED, prefs.getInt(KEY_HINTS_USED, 0) + 1).apply();
    }

    /** Code 1: a hint was asked for while the board takes no input; the spent hint is returned. */
    public void showMessage(int code) {
        // Any other code is ignored.
        if (code == 1) {
            addHints(1);
            Toast.makeText(App.getInstance(), R.string.gm_hint_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- currency ----

    public synchronized void addGems(int delta) {
        // Shares the instance lock with completeLevel and the unlock methods, so their updates of
        // the cached gem count do not interleave; a negative delta spends gems.
        user.setGems(user.getGems() + delta);
        userDao.update(user);
    }

    public synchronized void addHints(int delta) {
        user.setHints(user.getHints() + delta);
        userDao.update(user);
    }

    public void addReward(int hints) {
        // A zero reward skips the database write.
        if (hints != 0) {
            addHints(hints);
        }
    }

    // ---- catalogue ----

    @Nullable
    public Game getGame(int id) {
        // Ids 0..15 come straight from the list; any other id is looked up among the block
        // members, so 105 is found in block 1 and an unknown id gives null.
        if (id >= 0 && id < games.size()) {
            return games.get(id);
        }
        for (GameBlock block : blocks) {
            for (Game game : block.getGames()) {
                if (game.getId() == id) {
                    return game;
                }
            }
        }
        return null;
    }

    @Nullable
    public Game getGameById(int id) {
        return getGame(id);
    }

    public List<Game> getGames() {
        // A new list so callers cannot change the catalogue order; the game objects themselves are
        // shared.
        return new ArrayList<Game>(games);
    }

    @Nullable
    public GameBlock getBlock(int blockId) {
        // Block ids equal list positions, as built in buildCatalogue.
        return blockId >= 0 && blockId < blocks.size() ? blocks.get(blockId) : null;
    }

    public int getGamePrice(int gameId) {
        Game game = getGame(gameId);
        // An unknown id costs 0.
        return game != null ? game.getUnlockPrice() : 0;
    }

    /** The next memory game of the block, unlocked by playing this one; 0 for none. */
    public int getLevelReward(int blockId, int gameId) {
        // Example: block 0 holds 100..103, so game 101 yields 102; the loop stops before the last
        // member, so 103 yields 0.
        GameBlock block = getBlock(blockId);
        if (block == null) {
            return 0;
        }
        List<Game> members = block.getGames();
        for (int i = 0; i < members.size() - 1; i++) {
            if (members.get(i).getId() == gameId) {
                return members.get(i + 1).getId();
            }
        }
        return 0;
    }

    public List<Pack> getPacks(int gameId) {
        List<Pack> packs = new ArrayList<>();
        // Only regular games count packs; memory and unknown ids get 0 here and still receive one
        // pack 0 below, so the list is never empty.
        int count = gameId >= 0 && gameId < games.size() ? getPackCount(gameId) : 0;
        for (int p = 0; p < Math.max(count, 1); p++) {
            int kind = Math.min(p, PACK_PRICES.length - 1);
            // Pack kinds past the last price entry reuse it, so packs 6, 7 and 8 all take the
            // seventh name, background and price.
            Pack pack = new Pack(p, PACK_NAMES[kind], p * 15, PACK_BACKGROUNDS[kind], R.drawable.gm_progress, PACK_PRICES[kind]);
            int levels = getPackLevelCount(gameId, p);
            pack.setTotalLevels(levels);
            // Example: a 20-level pack can pay at most 20 * 3 * 5 = 300 gems.
            pack.setTotalGems(levels * 3 * GEMS_PER_STAR);
            // The guard keeps an empty pack from dividing by zero; progress is a whole percent, so
            // 7 of 20 completed gives 35.
            if (levels > 0) {
                pack.setCurrentGems(savedGameDao.sumGemsInPack(gameId, p));
                pack.setLevelsProgress(savedGameDao.countCompletedInPack(gameId, p) * 100 / levels);
            }
            packs.add(pack);
        }
        return packs;
    }

    private int getPackCount(int gameId) {
        int count = 0;
        // Probes packs 0, 1, 2 and so on until one has no levels, so a missing pack hides every
        // later one; each probe loads and caches that file.
        while (getPackLevelCount(gameId, count) > 0) {
            count++;
        }
        return count;
    }

    public int getPackLevelCount(int gameId, int packId) {
        return levels(gameId, packId).size();
    }

    private int getTotalLevels(int gameId) {
        int total = 0;
        // Adds up the level counts of all contiguous packs; the files are cached, so the repeated
        // count in the loop condition does not reread them.
        for (int p = 0; p < getPackCount(gameId); p++) {
            total += getPackLevelCount(gameId, p);
        }
        return total;
    }

    // ---- the home list (GamesLoadTask) ----

    public List<GameListItem> getGameListItems() {
        // The volatile field is read once so the null check and the return see the same list; with
        // no list yet, one is built here without a listener and cached.
        List<GameListItem> items = gameListItems;
        return items != null ? items : buildGameListItems(null);
    }

    /** Builds the home list: stats row, the 16 games, the 4 blocks; each item goes to the listener once built. */
    List<GameListItem> buildGameListItems(@Nullable ItemListener listener) {
        List<GameListItem> items = new ArrayList<>();
        addItem(items, new GameListItem(GameListItem.GAME_LIST_TYPE_USER_STATS, getCurrentLevel(),
                getUnlockedGamesCount(), getCompletedAchievementsCount()), listener);
        // Reordering happens on a copy, so games keeps index equal to id.
        List<SmartGame> ordered = new ArrayList<>(games);
        if (RemoteConfigManager.getInstance().isSwitchBrushAndMatch()) {
            // Swaps the games at positions 2 and 15, which at this point are ids 2 and 15.
            Collections.swap(ordered, 2, 15);
        }
        if (RemoteConfigManager.getInstance().isSwitchBrushAndPipes()) {
            // indexOf is needed because the first swap may already have moved game 15: with both
            // switches on, id 15 sits at index 2 after the first swap, and this swap puts id 6
            // there and id 15 at index 6.
            Collections.swap(ordered, ordered.indexOf(games.get(6)), ordered.indexOf(games.get(15)));
        }
        for (SmartGame game : ordered) {
            int total = getTotalLevels(game.getId());
            // Progress is a fraction of all levels, so 12 of 48 gives 0.25; a game without levels
            // shows 0 instead of dividing by zero.
            game.setCurrentProgress(total == 0 ? 0f : savedGameDao.countCompletedLevels(game.getId()) * 1f / total);
            addItem(items, new GameListItem(game, GameListItem.GAME_LIST_TYPE_GAME), listener);
        }
        for (GameBlock block : blocks) {
            int passed = 0;
            int total = 0;
            for (Game game : block.getGames()) {
                passed += savedGameDao.countCompletedLevels(game.getId());
                // Memory games have levels only in pack 0, so that is the only pack counted.
                total += getPackLevelCount(game.getId(), 0);
            }
            block.setPassedLevels(passed);
            // Kept at least 1, so a block whose levels could not be loaded still has a nonzero
            // total.
            block.setTotalLevels(Math.max(total, 1));
            addItem(items, new GameListItem(GameListItem.GAME_LIST_TYPE_GAME_BLOCK, block), listener);
        }
        // Stored only once complete, so getGameListItems never returns a half-built list.
        gameListItems = items;
        return items;
    }

    private static void addItem(List<GameListItem> items, GameListItem item, @Nullable ItemListener listener) {
        // The item joins the list before the listener hears of it, so the listener receives items
        // in list order.
        items.add(item);
        if (listener != null) {
            listener.onItem(item);
        }
    }

    // ---- progress ----

    /**
     * A loss (progress -1) gives 0 stars. A win gives 3, or, in a game that counts progress towards
     * a maximum, 3 at the maximum, 2 from 80% and 1 below (the Jewels bar's marks).
     */
    private static int computeStars(float progress, float maxProgress) {
        if (progress < 0) {
            return 0;
        }
        // Zero progress or no maximum means the game does not count progress, so a win earns 3
        // stars. Example with maximum 100: 100 gives 3, 85 gives 2, 79 gives 1.
        if (progress == 0 || maxProgress <= 0 || progress >= maxProgress) {
            return 3;
        }
        return progress >= maxProgress * 0.8f ? 2 : 1;
    }

    /** Saves the level's best result; the gems (and as many points) earned are those above the best so far. */
    public synchronized GameResult completeLevel(int gameId, int packNumber, int levelNumber, float progress, float maxProgress) {
        int stars = computeStars(progress, maxProgress);
        int levelGems = stars * GEMS_PER_STAR;
        // The stored best decides what is new: a level last won with 1 star (5 gems) and now won
        // with 3 (15 gems) earns 10.
        SavedGame saved = savedGameDao.getGame(gameId, packNumber, levelNumber);
        int earned = Math.max(0, levelGems - (saved == null ? 0 : saved.getGems()));
        // The row is written only the first time, even for a 0-star loss, or when the stars
        // improve; fewer or equal stars leave the stored best untouched.
        if (saved == null || stars > saved.getStars()) {
            SavedGame best = new SavedGame(gameId, packNumber, levelNumber, stars, levelGems);
            if (saved != null) {
                // Carrying the old uid makes the new best row use the old row's key.
                best.setUid(saved.getUid());
            }
            savedGameDao.insertAll(best);
        }
        if (earned > 0) {
            user.setGems(user.getGems() + earned);
            // Points rise by the same amount as gems, which moves the player through the LEVELS
            // ranges.
            user.setPoints(user.getPoints() + earned);
            userDao.update(user);
        }
        // Counted for every finished attempt, whether won, lost or replayed.
        prefs.edit().putInt(KEY_GAMES_PLAYED, getGamesPlayed() + 1).apply();
        return new GameResult(stars, earned);
    }

    public int getCompletedLevelsCount(int gameId, int packNumber) {
        return savedGameDao.countCompletedInPack(gameId, packNumber);
    }

    /** Levels 1..N of the pack with their stars (all), or only the completed ones; null for no such pack. */
    @Nullable
    public Map<Integer, LevelItem> getLevels(int gameId, int packNumber, boolean all) {
        int count = getPackLevelCount(gameId, packNumber);
        // An empty or missing pack file gives a count of 0, which is reported as null.
        if (count == 0) {
            return null;
        }
        Map<Integer, Integer> stars = new HashMap<>();
        // Stars are keyed by level number; saved rows numbered beyond the current count are
        // dropped by the loop below.
        for (SavedGame saved : savedGameDao.getGamesInPack(gameId, packNumber)) {
            stars.put(saved.getLevelNumber(), saved.getStars());
        }
        // A TreeMap keeps the levels in ascending number order for the callers.
        Map<Integer, LevelItem> levels = new TreeMap<>();
        for (int level = 1; level <= count; level++) {
            Integer got = stars.get(level);
            int levelStars = got == null ? 0 : got;
            // With all set to false, only levels with at least one star are kept, so a stored
            // 0-star loss does not appear.
            if (all || levelStars > 0) {
                levels.put(level, new LevelItem(gameId, packNumber, level, levelStars, 0));
            }
        }
        return levels;
    }

    @Nullable
    public Map<Integer, LevelItem> getLevelsMap(int gameId, int packNumber, boolean all) {
        return getLevels(gameId, packNumber, all);
    }

    @Nullable
    public Map<Integer, LevelItem> getLevelItems(int gameId, int packId, boolean all) {
        return getLevels(gameId, packId, all);
    }

    public boolean isLevelAvailable(int gameId, int packNumber, int levelNumber) {
        // Checks only that the 1-based level exists in the pack file, not whether its pack is
        // unlocked.
        return levelNumber >= 1 && levelNumber <= getPackLevelCount(gameId, packNumber);
    }

    public boolean isLevelAvailable(int gameId, int levelNumber) {
        // The two-argument form looks only at pack 0.
        return isLevelAvailable(gameId, 0, levelNumber);
    }

    // ---- unlocks (the dialogs check the balance first) ----

    public synchronized void unlockGame(Game game, boolean paid) {
        // An already owned game returns before any charge or write, so a repeated call costs
        // nothing.
        if (user.getUnlockedGameIds().contains(game.getId())) {
            return;
        }
        // plus builds a new list, so the user's current list is replaced rather than changed in
        // place.
        user.setUnlockedGameIds(plus(user.getUnlockedGameIds(), game.getId()));
        if (paid) {
            user.setGems(user.getGems() - game.getUnlockPrice());
        }
        userDao.update(user);
    }

    public void unlockGameById(int gameId) {
        Game game = getGame(gameId);
        if (game != null) {
            // Unknown ids are ignored; the unlock is always free here.
            unlockGame(game, false);
        }
    }

    public void onReturnRewardNotificationShown(Game game) {
        // A free unlock of the game.
        unlockGame(game, false);
    }

    /** Also unlocks the block's first game; getLevelReward hands on the next ones. */
    public synchronized void unlockBlock(GameBlock block, boolean paid) {
        // An already owned block returns before any charge or write.
        if (user.getUnlockedBlockIds().contains(block.getId())) {
            return;
        }
        user.setUnlockedBlockIds(plus(user.getUnlockedBlockIds(), block.getId()));
        // The first member has the block's lowest id, such as 104 for block 1.
        int first = block.getGames().get(0).getId();
        if (!user.getUnlockedGameIds().contains(first)) {
            user.setUnlockedGameIds(plus(user.getUnlockedGameIds(), first));
        }
        if (paid) {
            user.setGems(user.getGems() - block.getUnlockPrice());
        }
        userDao.update(user);
    }

    public void unlockPack(Game game, Pack pack, boolean paid) {
        // A free unlock passes price 0 to the private overload.
        unlockPack(game.getId(), pack.getId(), paid ? pack.getUnlockPrice() : 0);
    }

    public void unlockPack(Game game, int packId) {
        unlockPack(game.getId(), packId, 0);
    }

    private synchronized void unlockPack(int gameId, int packId, int price) {
        List<Integer> unlocked = user.getUnlockedPacks().get(gameId);
        // An already open pack returns before any charge, so a repeated call costs nothing.
        if (unlocked != null && unlocked.contains(packId)) {
            return;
        }
        // The map is copied and then set, so the user's current map is never changed in place.
        Map<Integer, List<Integer>> packs = new HashMap<>(user.getUnlockedPacks());
        packs.put(gameId, plus(unlocked, packId));
        user.setUnlockedPacks(packs);
        // The price is 0 for free unlocks, which leaves the balance as it was.
        user.setGems(user.getGems() - price);
        userDao.update(user);
    }

    private static List<Integer> plus(@Nullable List<Integer> list, int id) {
        // A null list starts a new one; duplicates are not checked here, because every caller
        // tests contains first.
        List<Integer> copy = list == null ? new ArrayList<Integer>() : new ArrayList<>(list);
        copy.add(id);
        return copy;
    }

    // ---- level data ----

    private synchronized JsonArray levels(int gameId, int pack) {
        // Regular games keep one file per pack, so game 6 pack 2 reads levels/6/pack_2.json; every
        // memory game shares a single file.
        String path = gameId >= 100 ? "levels/memory.json" : "levels/" + gameId + "/pack_" + pack + ".json";
        JsonArray all = levelFiles.get(path);
        // Synchronized because the HashMap cache is reached from the home-list build as well as
        // from level getters.
        if (all == null) {
            all = new JsonArray();
            try (Reader reader = new InputStreamReader(App.getInstance().getAssets().open(path), "UTF-8")) {
                all = JsonParser.parseReader(reader).getAsJsonArray();
            } catch (IOException ignored) {
                // no such pack
            }
            levelFiles.put(path, all);
        }
        if (gameId < 100) {
            // The cached array itself is returned, so callers must not modify it.
            return all;
        }
        // A memory game's levels are the entries whose gameId field matches, filtered anew on
        // every call; only pack 0 has any, and other packs come back empty.
        JsonArray ofGame = new JsonArray();
        if (pack == 0) {
            for (JsonElement level : all) {
                if (level.getAsJsonObject().get("gameId").getAsInt() == gameId) {
                    ofGame.add(level);
                }
            }
        }
        return ofGame;
    }

    /** A fresh object for level (1-based) of the pack (0-based), or null when there is none. */
    @Nullable
    private <T> T loadLevel(int gameId, int pack, int level, Class<T> type) {
        JsonArray levels = levels(gameId, pack);
        // Level numbers are 1-based, so level 1 is element 0; anything outside 1..size gives null.
        return level >= 1 && level <= levels.size() ? gson.fromJson(levels.get(level - 1), type) : null;
    }

    @Nullable
    public MemoryGameJsonLevel getMemoryGameLevel(int gameId, int level) {
        // Regular ids return null here, without reading memory.json.
        return gameId >= 100 ? loadLevel(gameId, 0, level, MemoryGameJsonLevel.class) : null;
    }

    public JsonLinesLevel getLinesLevel(int pack, int level) {
        // Each getter below fixes the game id that picks the asset folder, from 0 here up to 15
        // for Brush; an unknown pack or level gives null.
        return loadLevel(0, pack, level, JsonLinesLevel.class);
    }

    public JsonPathLevel getPathLevel(int pack, int level) {
        return loadLevel(1, pack, level, JsonPathLevel.class);
    }

    public JsonMatchLevel getMatchLevel(int pack, int level) {
        return loadLevel(2, pack, level, JsonMatchLevel.class);
    }

    public HexJsonLevel getHexLevel(int pack, int level) {
        return loadLevel(3, pack, level, HexJsonLevel.class);
    }

    public BlockJsonLevel getBlockLevel(int pack, int level) {
        return loadLevel(4, pack, level, BlockJsonLevel.class);
    }

    public JewelsJsonLevel getJewelsLevel(int world, int level) {
        // The world number is used as the pack number.
        return loadLevel(5, world, level, JewelsJsonLevel.class);
    }

    public PipesJsonLevel getPipesLevel(int pack, int level) {
        return loadLevel(6, pack, level, PipesJsonLevel.class);
    }

    public JsonFlowLevel getFlowLevel(int pack, int level) {
        return loadLevel(7, pack, level, JsonFlowLevel.class);
    }

    public JsonLasersLevel getLasersLevel(int world, int level) {
        return loadLevel(8, world, level, JsonLasersLevel.class);
    }

    public JsonLoopLevel getLoopLevel(int pack, int level) {
        return loadLevel(9, pack, level, JsonLoopLevel.class);
    }

    public JsonCutterLevel getCutterLevel(int pack, int level) {
        return loadLevel(10, pack, level, JsonCutterLevel.class);
    }

    public JsonRopeLevel getRopeLevel(int pack, int level) {
        return loadLevel(11, pack, level, JsonRopeLevel.class);
    }

    public JsonTangramLevel getTangramLevel(int pack, int level) {
        return loadLevel(12, pack, level, JsonTangramLevel.class);
    }

    public JsonRollTheBallLevel getRollTheBallLevel(int pack, int level) {
        return loadLevel(13, pack, level, JsonRollTheBallLevel.class);
    }

    public JsonUnblockLevel getUnblockLevel(int pack, int level) {
        return loadLevel(14, pack, level, JsonUnblockLevel.class);
    }

    public JsonBrushLevel getBrushLevel(int pack, int level) {
        return loadLevel(15, pack, level, JsonBrushLevel.class);
    }

    // ---- jewels: scripted levels carry their layouts and figures ----

    @Nullable
    public int[][] getInitialLayout(int worldId, int levelNumber) {
        // Each layout call loads and converts the level anew.
        JewelsJsonLevel level = getJewelsLevel(worldId, levelNumber);
        return level == null ? null : level.getInitialLayout();
    }

    @Nullable
    public int[][] getGoalLayout(int worldId, int levelNumber) {
        JewelsJsonLevel level = getJewelsLevel(worldId, levelNumber);
        return level == null ? null : level.getGoalLayout();
    }

    public List<Figure> generateFigures(Context context, int count, @Nullable List<int[][]> shapes) {
        List<Figure> figures = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each figure takes a random shape from the list; with no shapes, every figure is a
            // single 1x1 cell.
            int[][] schema = shapes == null || shapes.isEmpty() ? new int[][]{{1}} : shapes.get(random.nextInt(shapes.size()));
            figures.add(new Figure(schema));
        }
        return figures;
    }

    public List<Figure> getLevelFigures(Context context, int worldId, int levelNumber) {
        JewelsJsonLevel level = getJewelsLevel(worldId, levelNumber);
        // Scripted figures are used as given; otherwise three random ones are drawn from the
        // level's shapes, or three 1x1 cells when the level is missing.
        if (level == null || level.getFigures() == null) {
            return generateFigures(context, 3, level == null ? null : level.getShapes());
        }
        List<Figure> figures = new ArrayList<>();
        for (int[][] schema : level.getFigures()) {
            figures.add(new Figure(schema));
        }
        return figures;
    }

    // ---- achievements ----

    /** The unlocked games, as the stats row and the achievements screen count them. */
    public int getUnlockedGamesCount() {
        // Example: a new user owns 6 games, and while games 9 and 11 are still locked by
        // GameUnlockTimes, the count shown is 4.
        int unlockedItems = user.getUnlockedGameIds().size();

        // getGame may return null; a missing game is not subtracted.
        final Game premiumGame1 = getGame(9);
        final Game premiumGame2 = getGame(11);

        // do not count these games while they are still locked
        if (premiumGame1 != null && !GameUnlockTimes.isUnlocked(premiumGame1)) {
            unlockedItems--;
        }
        if (premiumGame2 != null && !GameUnlockTimes.isUnlocked(premiumGame2)) {
            unlockedItems--;
        }
        return unlockedItems;
    }

    private int getCompletedAchievementsCount() {
        int count = 0;
        for (int id = 0; id < ACHIEVEMENT_TARGETS.length; id++) {
            // Counts the flags buildAchievements has set, at most one per achievement.
            if (prefs.getBoolean(KEY_ACHIEVEMENT + id, false)) {
                count++;
            }
        }
        return count;
    }

    private List<Achievement> buildAchievements() {
        int completedLevels = 0;
        int gamesWithWins = 0;
        // Memory games are added to the 16 regular games, so their completed levels count too.
        List<Game> all = getGames();
        for (GameBlock block : blocks) {
            all.addAll(block.getGames());
        }
        for (Game game : all) {
            int completed = savedGameDao.countCompletedLevels(game.getId());
            completedLevels += completed;
            gamesWithWins += completed > 0 ? 1 : 0;
        }
        int unlockedGames = 0;
        // Unlocked games here count regular games only and skip the GameUnlockTimes check that
        // getUnlockedGamesCount applies.
        for (Game game : games) {
            unlockedGames += user.getUnlockedGameIds().contains(game.getId()) ? 1 : 0;
        }
        // Order must match the ACHIEVEMENT_* arrays: progress[0] pairs with target 10 levels,
        // progress[4] with player level 10.
        int[] progress = {completedLevels, getGamesPlayed(), unlockedGames, prefs.getInt(KEY_HINTS_USED, 0),
                getCurrentLevel().getLevelNumber(), gamesWithWins};
        int[] icons = {R.drawable.target_icon, R.drawable.book_icon, R.drawable.award_icon, R.drawable.logic_icon,
                R.drawable.new_top_icon, R.drawable.intelligence_icon};
        int[] stages = {R.string.gm_achievement_level_normal, R.string.gm_achievement_level_normal,
                R.string.achievement_level_very_hard, R.string.achievement_level_very_hard,
                R.string.achievement_level_king, R.string.achievement_level_king};
        List<Achievement> open = new ArrayList<>();
        List<Achievement> done = new ArrayList<>();
        SharedPreferences.Editor editor = prefs.edit();
        // Runs over six entries, so every achievement array must hold at least six.
        for (int id = 0; id < icons.length; id++) {
            int total = ACHIEVEMENT_TARGETS[id];
            boolean complete = progress[id] >= total;
            // The target is passed as the format argument of the description string.
            String description = App.getInstance().getString(ACHIEVEMENT_DESCRIPTIONS[id], total);
            Achievement achievement = new Achievement(id,
                    complete ? R.drawable.achievement_completed_bg : R.drawable.achievement_not_completed_bg,
                    icons[id], stages[id], ACHIEVEMENT_TITLES[id], description,
                    Math.min(progress[id], total), total, R.drawable.gm_progress);
            if (complete) {
                done.add(achievement);
                // The flag and the new-icon marker are set only on the first completion, not on
                // every load.
                if (!prefs.getBoolean(KEY_ACHIEVEMENT + id, false)) {
                    editor.putBoolean(KEY_ACHIEVEMENT + id, true);
                    AchievementIconPrefs.setNewAchievementIconVisible(true);
                }
            } else {
                open.add(achievement);
            }
        }
        // All new flags are written in one apply.
        editor.apply();
        // The null entry is the separator, which the list's consumer must handle.
        open.add(null);
        open.addAll(done);
        return open;
    }

    /** In-progress achievements, one null separator, then the completed ones; marks the completed flags. */
    public static class LoadAchievementsTask extends AsyncTask<Void, Void, List<Achievement>> {

        /**
         * Receives the finished list on the main thread.
         */
        public interface Callback {
            void onLoaded(List<Achievement> achievements);
        }

        @Nullable
        private final Callback callback;

        public LoadAchievementsTask(@Nullable Callback callback) {
            this.callback = callback;
        }

        @Override
        protected List<Achievement> doInBackground(Void... voids) {
            // Runs on a worker thread, so the DAO queries and preference reads stay off the main
            // thread.
            return GameManager.getInstance().buildAchievements();
        }

        @Override
        protected void onPostExecute(List<Achievement> achievements) {
            // onPostExecute runs on the main thread; with no callback the result is dropped,
            // though the flags were already saved.
            if (callback != null) {
                callback.onLoaded(achievements);
            }
        }
    }
}
