/*
 * Carries out UserDao on the User table: one adapter inserts and one updates a User, each in its
 * own transaction, and getUser reads the first row back. Both adapters bind the same nine values
 * in the same order. They turn the two booleans into 1 or 0 and the unlocked lists and pack map
 * into JSON text through Converters; getUser reverses each of these conversions.
 */
package com.jalsario.puzzle.world.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalsario.puzzle.world.database.Converters;
import com.jalsario.puzzle.world.database.model.User;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class UserDaoImpl implements UserDao {
  private final RoomDatabase __database;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  public UserDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL, so the row gets a new id. A uid already in the table
        // breaks the primary key, OR ABORT stops the statement, and the exception leaves insert's
        // transaction uncommitted.
        return "INSERT OR ABORT INTO `User` (`uid`,`vip`,`ads_removed`,`hints`,`gems`,`points`,`unlockedGames`,`unlockedBlocks`,`unlockedPacks`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getUid());
        final int _tmp;
        // Booleans go in as 1 or 0; getUser treats any nonzero value as true.
        _tmp = value.isVip() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAdsRemoved() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getHints());
        stmt.bindLong(5, value.getGems());
        stmt.bindLong(6, value.getPoints());
        // A null result is bound as SQL NULL, which deserializeIntList later reads back as an
        // empty list.
        final String _tmp_2 = Converters.serializeIntList(value.getUnlockedGameIds());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3 = Converters.serializeIntList(value.getUnlockedBlockIds());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        // JSON object keys are strings, so the Integer pack keys are written as text and become
        // Integers again through the typed read in Converters.
        final String _tmp_4 = Converters.serializeIntListMap(value.getUnlockedPacks());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten from the object, matched by uid. A User whose uid is in no
        // row, such as a new one still at 0 (AUTOINCREMENT ids start at 1), changes nothing and
        // raises no error.
        return "UPDATE OR ABORT `User` SET `uid` = ?,`vip` = ?,`ads_removed` = ?,`hints` = ?,`gems` = ?,`points` = ?,`unlockedGames` = ?,`unlockedBlocks` = ?,`unlockedPacks` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getUid());
        final int _tmp;
        _tmp = value.isVip() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAdsRemoved() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getHints());
        stmt.bindLong(5, value.getGems());
        stmt.bindLong(6, value.getPoints());
        final String _tmp_2 = Converters.serializeIntList(value.getUnlockedGameIds());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3 = Converters.serializeIntList(value.getUnlockedBlockIds());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        final String _tmp_4 = Converters.serializeIntListMap(value.getUnlockedPacks());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
        // Position 10 is the WHERE uid, bound from the same getter as position 1, so uid itself is
        // written back unchanged.
        stmt.bindLong(10, value.getUid());
      }
    };
  }

  @Override
  public void update(User user) {
    __database.assertNotSuspendingTransaction();
    // The finally call runs even when the update throws; setTransactionSuccessful is reached only
    // after the update completes.
    __database.beginTransaction();
    try {
      // The row count returned by handle is dropped, so callers cannot tell whether a row matched.
      __updateAdapterOfUser.handle(user);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void insert(User user) {
    __database.assertNotSuspendingTransaction();
    // Same transaction pattern as update; a failed insert ends the transaction without
    // setTransactionSuccessful, so it rolls back.
    __database.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public User getUser() {
    // The lowercase name reaches the User table because SQLite table names ignore case. With no
    // ORDER BY, which row comes first when there are several is not fixed, and an empty table
    // yields null.
    final String _sql = "SELECT * FROM user LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false, null);
    try {
      // Lookups use the stored column names, so unlockedGames fills unlockedGameIds and
      // unlockedBlocks fills unlockedBlockIds; a missing column throws.
      final int _cursorIndexOfUid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfAdsRemoved = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ads_removed");
      final int _cursorIndexOfHints = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hints");
      final int _cursorIndexOfGems = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gems");
      final int _cursorIndexOfPoints = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfUnlockedGameIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "unlockedGames");
      final int _cursorIndexOfUnlockedBlockIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "unlockedBlocks");
      final int _cursorIndexOfUnlockedPacks = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "unlockedPacks");
      final User _result;
      if(_cursor.moveToFirst()) {
        _result = new User();
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
        final boolean _tmpVip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVip);
        _tmpVip = _tmp != 0;
        _result.setVip(_tmpVip);
        final boolean _tmpAdsRemoved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAdsRemoved);
        _tmpAdsRemoved = _tmp_1 != 0;
        _result.setAdsRemoved(_tmpAdsRemoved);
        _result.setHints(_cursor.getInt(_cursorIndexOfHints));
        _result.setGems(_cursor.getInt(_cursorIndexOfGems));
        _result.setPoints(_cursor.getInt(_cursorIndexOfPoints));
        final List<Integer> _tmpUnlockedGameIds;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfUnlockedGameIds);
        _tmpUnlockedGameIds = Converters.deserializeIntList(_tmp_2);
        _result.setUnlockedGameIds(_tmpUnlockedGameIds);
        final List<Integer> _tmpUnlockedBlockIds;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfUnlockedBlockIds);
        _tmpUnlockedBlockIds = Converters.deserializeIntList(_tmp_3);
        _result.setUnlockedBlockIds(_tmpUnlockedBlockIds);
        final Map<Integer, List<Integer>> _tmpUnlockedPacks;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfUnlockedPacks);
        // A NULL pack column becomes an empty, immutable map, so adding to it after reading
        // throws.
        _tmpUnlockedPacks = Converters.deserializeIntListMap(_tmp_4);
        _result.setUnlockedPacks(_tmpUnlockedPacks);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
