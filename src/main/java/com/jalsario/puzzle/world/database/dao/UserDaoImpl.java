package com.jalsario.puzzle.world.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import b.s.a.f;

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
      public String d() {
        // OR ABORT: a uid that already exists makes the insert fail rather than replace. A uid of
        // 0 becomes NULL, so SQLite assigns one.
        return "INSERT OR ABORT INTO `User` (`uid`,`vip`,`ads_removed`,`hints`,`gems`,`points`,`unlockedGames`,`unlockedBlocks`,`unlockedPacks`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(f stmt, User value) {
        stmt.G(1, value.getUid());
        final int _tmp;
        // Booleans are stored as 1 or 0; getUser treats any non-zero value as true.
        _tmp = value.isVip() ? 1 : 0;
        stmt.G(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAdsRemoved() ? 1 : 0;
        stmt.G(3, _tmp_1);
        stmt.G(4, value.getHints());
        stmt.G(5, value.getGems());
        stmt.G(6, value.getPoints());
        // A null JSON string binds SQL NULL, which getUser reads back as an empty collection, not
        // as null.
        final String _tmp_2 = Converters.serializeIntList(value.getUnlockedGameIds());
        if (_tmp_2 == null) {
          stmt.d0(7);
        } else {
          stmt.l(7, _tmp_2);
        }
        final String _tmp_3 = Converters.serializeIntList(value.getUnlockedBlockIds());
        if (_tmp_3 == null) {
          stmt.d0(8);
        } else {
          stmt.l(8, _tmp_3);
        }
        final String _tmp_4 = Converters.serializeIntListMap(value.getUnlockedPacks());
        if (_tmp_4 == null) {
          stmt.d0(9);
        } else {
          stmt.l(9, _tmp_4);
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String d() {
        // Matches on uid and writes the same uid back. If no row has that uid, nothing changes and
        // no error is raised.
        return "UPDATE OR ABORT `User` SET `uid` = ?,`vip` = ?,`ads_removed` = ?,`hints` = ?,`gems` = ?,`points` = ?,`unlockedGames` = ?,`unlockedBlocks` = ?,`unlockedPacks` = ? WHERE `uid` = ?";
      }

      @Override
      public void g(f stmt, User value) {
        stmt.G(1, value.getUid());
        final int _tmp;
        _tmp = value.isVip() ? 1 : 0;
        stmt.G(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAdsRemoved() ? 1 : 0;
        stmt.G(3, _tmp_1);
        stmt.G(4, value.getHints());
        stmt.G(5, value.getGems());
        stmt.G(6, value.getPoints());
        final String _tmp_2 = Converters.serializeIntList(value.getUnlockedGameIds());
        if (_tmp_2 == null) {
          stmt.d0(7);
        } else {
          stmt.l(7, _tmp_2);
        }
        final String _tmp_3 = Converters.serializeIntList(value.getUnlockedBlockIds());
        if (_tmp_3 == null) {
          stmt.d0(8);
        } else {
          stmt.l(8, _tmp_3);
        }
        final String _tmp_4 = Converters.serializeIntListMap(value.getUnlockedPacks());
        if (_tmp_4 == null) {
          stmt.d0(9);
        } else {
          stmt.l(9, _tmp_4);
        }
        // Parameter 10 fills the WHERE clause and must carry the same uid as parameter 1.
        stmt.G(10, value.getUid());
      }
    };
  }

  @Override
  public void update(User user) {
    __database.b();
    // The finally call runs even when the update throws; s is reached only after the update
    // completes.
    __database.c();
    try {
      __updateAdapterOfUser.h(user);
      __database.s();
    } finally {
      __database.g();
    }
  }

  @Override
  public void insert(User user) {
    __database.b();
    __database.c();
    try {
      __insertionAdapterOfUser.h(user);
      __database.s();
    } finally {
      __database.g();
    }
  }

  @Override
  public User getUser() {
    // Lower-case user still finds the User table because SQLite table names ignore case. If
    // several rows exist, only the first one read is returned.
    final String _sql = "SELECT * FROM user LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.g(_sql, 0);
    __database.b();
    final Cursor _cursor = androidx.room.s.c_2.c(__database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = androidx.room.s.b_2.b(_cursor, "uid");
      final int _cursorIndexOfVip = androidx.room.s.b_2.b(_cursor, "vip");
      final int _cursorIndexOfAdsRemoved = androidx.room.s.b_2.b(_cursor, "ads_removed");
      final int _cursorIndexOfHints = androidx.room.s.b_2.b(_cursor, "hints");
      final int _cursorIndexOfGems = androidx.room.s.b_2.b(_cursor, "gems");
      final int _cursorIndexOfPoints = androidx.room.s.b_2.b(_cursor, "points");
      final int _cursorIndexOfUnlockedGameIds = androidx.room.s.b_2.b(_cursor, "unlockedGames");
      final int _cursorIndexOfUnlockedBlockIds = androidx.room.s.b_2.b(_cursor, "unlockedBlocks");
      final int _cursorIndexOfUnlockedPacks = androidx.room.s.b_2.b(_cursor, "unlockedPacks");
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
        // NULL text becomes an immutable empty collection here, so callers must copy it before
        // changing it.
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
        _tmpUnlockedPacks = Converters.deserializeIntListMap(_tmp_4);
        _result.setUnlockedPacks(_tmpUnlockedPacks);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.J();
    }
  }
}
