/*
 * Declares reads of saved level results by game, pack and level, plus a batch insert, which
 * SavedGameDaoImpl runs against the SavedGame table.
 */
package com.jalsario.puzzle.world.database.dao;

import com.jalsario.puzzle.world.database.model.SavedGame;

import java.util.List;

public interface SavedGameDao {

    int countCompletedLevels(int gameId);

    int sumGemsInPack(int gameId, int packNumber);

    int countCompletedInPack(int gameId, int packNumber);

    List<SavedGame> getGamesInPack(int gameId, int packNumber);

    SavedGame getGame(int gameId, int packNumber, int levelNumber);

    void insertAll(SavedGame... games);
}
