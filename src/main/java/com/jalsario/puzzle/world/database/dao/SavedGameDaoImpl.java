/*
 * Carries out SavedGameDao against the SavedGame table of the database handed to the constructor.
 * Each read binds its int arguments by position into a pooled RoomSQLiteQuery and runs it through
 * DBUtil. It maps the cursor to an int or to SavedGame objects, then closes the cursor and
 * releases the statement in a finally block. Counts fall back to 0, the single-level read to null
 * and the list read to an empty list; writes go through one insertion adapter inside a
 * transaction.
 */
package com.jalsario.puzzle.world.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalsario.puzzle.world.database.model.SavedGame;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SavedGameDaoImpl implements SavedGameDao {
  /**
   * The database that every query and transaction here runs on; the insertion adapter is bound to
   * the same one.
   */
  private final RoomDatabase __database;

  private final EntityInsertionAdapter<SavedGame> __insertionAdapterOfSavedGame;

  public SavedGameDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    this.__insertionAdapterOfSavedGame = new EntityInsertionAdapter<SavedGame>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL, so SQLite picks a fresh id. A new SavedGame with uid
        // 0 becomes a new row, while one read back with uid 7 replaces row 7 whole. Only uid is a
        // key, so saving the same game, pack and level twice with uid 0 leaves two rows.
        return "INSERT OR REPLACE INTO `SavedGame` (`uid`,`gameId`,`packNumber`,`levelNumber`,`stars`,`gems`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedGame value) {
        // Bind positions 1 to 6 follow the column order in the INSERT text; changing one without
        // the other stores values in the wrong columns.
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getGameId());
        stmt.bindLong(3, value.getPackNumber());
        stmt.bindLong(4, value.getLevelNumber());
        stmt.bindLong(5, value.getStars());
        stmt.bindLong(6, value.getGems());
      }
    };
    new EntityDeletionOrUpdateAdapter<SavedGame>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SavedGame` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedGame value) {
        stmt.bindLong(1, value.getUid());
      }
    };
  }

  @Override
  public int countCompletedLevels(int gameId) {
    // Counts the game's rows whose stars are above 0; a saved level with 0 stars is not counted.
    final String _sql = "SELECT count(*) FROM SavedGame WHERE gameId = ? AND stars > 0";
    // The statement comes from a shared pool, sized for one argument, and must go back through
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    // Room checks that no suspending transaction is active before this blocking query runs.
    __database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row; the 0 branch only covers an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int sumGemsInPack(int gameId, int packNumber) {
    // With no matching rows SQL sum yields NULL rather than 0, and the result then depends on how
    // the cursor's getInt reads NULL; rows with 2, 0 and 3 gems give 5.
    final String _sql = "SELECT sum(gems) FROM SavedGame WHERE gameId = ? AND packNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, packNumber);
    __database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countCompletedInPack(int gameId, int packNumber) {
    // Like countCompletedLevels but limited to one pack: rows with 3, 0 and 1 stars in the pack
    // give 2.
    final String _sql = "SELECT count(*) FROM SavedGame WHERE gameId = ? AND packNumber = ? AND stars > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, packNumber);
    __database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SavedGame> getGamesInPack(int gameId, int packNumber) {
    final String _sql = "SELECT * FROM SavedGame WHERE gameId = ? AND packNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, packNumber);
    __database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false, null);
    try {
      // Each lookup throws if the column is missing from the result, so a renamed column fails
      // here and not inside the loop.
      final int _cursorIndexOfUid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfGameId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gameId");
      final int _cursorIndexOfPackNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "packNumber");
      final int _cursorIndexOfLevelNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "levelNumber");
      final int _cursorIndexOfStars = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stars");
      final int _cursorIndexOfGems = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gems");
      // The list is sized to the row count; no match gives an empty list, never null.
      final List<SavedGame> _result = new ArrayList<SavedGame>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SavedGame _item;
        final int _tmpGameId;
        _tmpGameId = _cursor.getInt(_cursorIndexOfGameId);
        final int _tmpPackNumber;
        _tmpPackNumber = _cursor.getInt(_cursorIndexOfPackNumber);
        final int _tmpLevelNumber;
        _tmpLevelNumber = _cursor.getInt(_cursorIndexOfLevelNumber);
        final int _tmpStars;
        _tmpStars = _cursor.getInt(_cursorIndexOfStars);
        final int _tmpGems;
        _tmpGems = _cursor.getInt(_cursorIndexOfGems);
        // The constructor takes no uid, so it is set afterwards from the row; keeping it lets
        // insertAll later replace this row rather than add a new one.
        _item = new SavedGame(_tmpGameId,_tmpPackNumber,_tmpLevelNumber,_tmpStars,_tmpGems);
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SavedGame getGame(int gameId, int packNumber, int levelNumber) {
    // LIMIT 1 keeps a single row when duplicates exist, with no ORDER BY to choose which one; no
    // row gives null.
    final String _sql = "SELECT * FROM SavedGame WHERE gameId = ? AND packNumber = ? AND levelNumber = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, packNumber);
    _argIndex = 3;
    _statement.bindLong(_argIndex, levelNumber);
    __database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfGameId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gameId");
      final int _cursorIndexOfPackNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "packNumber");
      final int _cursorIndexOfLevelNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "levelNumber");
      final int _cursorIndexOfStars = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stars");
      final int _cursorIndexOfGems = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gems");
      final SavedGame _result;
      if(_cursor.moveToFirst()) {
        final int _tmpGameId;
        _tmpGameId = _cursor.getInt(_cursorIndexOfGameId);
        final int _tmpPackNumber;
        _tmpPackNumber = _cursor.getInt(_cursorIndexOfPackNumber);
        final int _tmpLevelNumber;
        _tmpLevelNumber = _cursor.getInt(_cursorIndexOfLevelNumber);
        final int _tmpStars;
        _tmpStars = _cursor.getInt(_cursorIndexOfStars);
        final int _tmpGems;
        _tmpGems = _cursor.getInt(_cursorIndexOfGems);
        _result = new SavedGame(_tmpGameId,_tmpPackNumber,_tmpLevelNumber,_tmpStars,_tmpGems);
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(SavedGame... games) {
    // The finally call runs even when an insert throws, and setTransactionSuccessful is reached
    // only after every row in the array is written.
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      // Writes the games in array order; an empty array writes nothing but still commits.
      __insertionAdapterOfSavedGame.insert(games);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }
}
