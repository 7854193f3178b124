package com.jalsario.puzzle.world.model;

import com.jalsario.puzzle.world.adapter.AdapterItem;

public class GameListItem implements AdapterItem<GameListItem> {

    public static final int GAME_LIST_TYPE_GAME = 0;
    public static final int GAME_LIST_TYPE_COLORING_BOOK_CROSS_PROMO = 2;
    public static final int GAME_LIST_TYPE_SMART_WORDS_CROSS_PROMO = 3;
    public static final int GAME_LIST_TYPE_JIGSAW_CROSS_PROMO = 4;
    public static final int GAME_LIST_TYPE_GAME_BLOCK = 5;
    public static final int GAME_LIST_TYPE_USER_STATS = 6;

    private int titleResId;

    private Game game;
    private GameBlock block;
    private UserLevel userLevel;

    private int type;

    private int unlockedGames;
    private int unlockedAchievements;

    public GameListItem(int type, GameBlock block) {
        this.type = type;
        this.block = block;
    }

    public GameBlock getBlock() {
        return block;
    }

    public Game getGame() {
        return game;
    }

    public int getId() {
        return game.getId();
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getType() {
        return type;
    }

    public int getUnlockedAchievements() {
        return unlockedAchievements;
    }

    public int getUnlockedGames() {
        return unlockedGames;
    }

    public UserLevel getUserLevel() {
        return userLevel;
    }

    public void setGame(SmartGame game) {
        this.game = game;
    }

    @Override
    public boolean compareTo(GameListItem item) {
        return this.game.getCurrentProgress() == item.getGame().getCurrentProgress();
    }

    public GameListItem(Game game, int type) {
        this(game, type, 0);
    }

    public GameListItem(Game game, int type, int titleResId) {
        this.game = game;
        this.type = type;
        this.titleResId = titleResId;
    }

    public GameListItem(int type, UserLevel userLevel, int unlockedGames, int unlockedAchievements) {
        this.type = type;
        this.userLevel = userLevel;
        this.unlockedGames = unlockedGames;
        this.unlockedAchievements = unlockedAchievements;
    }
}
