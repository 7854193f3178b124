package com.jalsario.puzzle.world.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.s.f;

import com.jalsario.puzzle.world.database.dao.SavedGameDao;
import com.jalsario.puzzle.world.database.dao.SavedGameDaoImpl;
import com.jalsario.puzzle.world.database.dao.UserDao;
import com.jalsario.puzzle.world.database.dao.UserDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  private volatile UserDao userDaoInstance;

  private volatile SavedGameDao savedGameDaoInstance;

  @Override
  protected InvalidationTracker e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists every table this database owns; a table left off here is never reported as changed to
    // anything watching it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User","SavedGame");
  }

  @Override
  protected b.s.a.c_2 f(DatabaseConfiguration configuration) {
    // Schema version 1. The hash stored on create below must equal the first hash passed to this
    // helper, so changing a table means changing both together.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.a_2(1) {
      @Override
      public void a(b.s.a.b_2 _db) {
        // Column names, types and NOT NULL flags here must agree with the expected layout in g;
        // any difference makes that check fail on open.
        _db.k("CREATE TABLE IF NOT EXISTS `User` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vip` INTEGER NOT NULL, `ads_removed` INTEGER NOT NULL, `hints` INTEGER NOT NULL, `gems` INTEGER NOT NULL, `points` INTEGER NOT NULL, `unlockedGames` TEXT, `unlockedBlocks` TEXT, `unlockedPacks` TEXT)");
        _db.k("CREATE TABLE IF NOT EXISTS `SavedGame` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gameId` INTEGER NOT NULL, `packNumber` INTEGER NOT NULL, `levelNumber` INTEGER NOT NULL, `stars` INTEGER NOT NULL, `gems` INTEGER NOT NULL)");
        _db.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '70701587b0146a0e870711e542a5a18b')");
      }

      @Override
      public void b(b.s.a.b_2 _db) {
        // Drops both tables, so every stored user and saved level is lost; g_2 may be null, and
        // then its loop is skipped.
        _db.k("DROP TABLE IF EXISTS `User`");
        _db.k("DROP TABLE IF EXISTS `SavedGame`");
        if (AppDatabase_Impl.this.g_2 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g_2.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g_2.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(b.s.a.b_2 _db) {
        if (AppDatabase_Impl.this.g_2 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g_2.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g_2.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(b.s.a.b_2 _db) {
        // The database reference is stored before m runs and before any g_2 entry is called, so
        // both can reach it through this object.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.m(_db);
        if (AppDatabase_Impl.this.g_2 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g_2.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g_2.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(b.s.a.b_2 _db) {
      }

      @Override
      public void f(b.s.a.b_2 _db) {
        androidx.room.s.c_2.a(_db);
      }

      @Override
      protected RoomOpenHelper.b_2 g(b.s.a.b_2 _db) {
        // Expected layout: name, type, NOT NULL flag, and primary-key position (1 for uid, 0 for
        // other columns).
        final HashMap<String, f.a_2> _columnsUser = new HashMap<String, f.a_2>(9);
        _columnsUser.put("uid", new f.a_2("uid", "INTEGER", true, 1, null, 1));
        _columnsUser.put("vip", new f.a_2("vip", "INTEGER", true, 0, null, 1));
        _columnsUser.put("ads_removed", new f.a_2("ads_removed", "INTEGER", true, 0, null, 1));
        _columnsUser.put("hints", new f.a_2("hints", "INTEGER", true, 0, null, 1));
        _columnsUser.put("gems", new f.a_2("gems", "INTEGER", true, 0, null, 1));
        _columnsUser.put("points", new f.a_2("points", "INTEGER", true, 0, null, 1));
        _columnsUser.put("unlockedGames", new f.a_2("unlockedGames", "TEXT", false, 0, null, 1));
        _columnsUser.put("unlockedBlocks", new f.a_2("unlockedBlocks", "TEXT", false, 0, null, 1));
        _columnsUser.put("unlockedPacks", new f.a_2("unlockedPacks", "TEXT", false, 0, null, 1));
        final HashSet<f.b_2> _foreignKeysUser = new HashSet<f.b_2>(0);
        final HashSet<f.d_2> _indicesUser = new HashSet<f.d_2>(0);
        final f _infoUser = new f("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final f _existingUser = f.a(_db, "User");
        // On a mismatch the message shows both layouts, and SavedGame is not checked at all.
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.b_2(false, "User(com.jalsario.puzzle.world.database.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, f.a_2> _columnsSavedGame = new HashMap<String, f.a_2>(6);
        _columnsSavedGame.put("uid", new f.a_2("uid", "INTEGER", true, 1, null, 1));
        _columnsSavedGame.put("gameId", new f.a_2("gameId", "INTEGER", true, 0, null, 1));
        _columnsSavedGame.put("packNumber", new f.a_2("packNumber", "INTEGER", true, 0, null, 1));
        _columnsSavedGame.put("levelNumber", new f.a_2("levelNumber", "INTEGER", true, 0, null, 1));
        _columnsSavedGame.put("stars", new f.a_2("stars", "INTEGER", true, 0, null, 1));
        _columnsSavedGame.put("gems", new f.a_2("gems", "INTEGER", true, 0, null, 1));
        final HashSet<f.b_2> _foreignKeysSavedGame = new HashSet<f.b_2>(0);
        final HashSet<f.d_2> _indicesSavedGame = new HashSet<f.d_2>(0);
        final f _infoSavedGame = new f("SavedGame", _columnsSavedGame, _foreignKeysSavedGame, _indicesSavedGame);
        final f _existingSavedGame = f.a(_db, "SavedGame");
        if (! _infoSavedGame.equals(_existingSavedGame)) {
          return new RoomOpenHelper.b_2(false, "SavedGame(com.jalsario.puzzle.world.database.model.SavedGame).\n"
                  + " Expected:\n" + _infoSavedGame + "\n"
                  + " Found:\n" + _existingSavedGame);
        }
        // Reached only when both tables match their expected layouts.
        return new RoomOpenHelper.b_2(true, null);
      }
    }, "70701587b0146a0e870711e542a5a18b", "d7de780d6888e154cbf3c22f888e2769");
    final b.s.a.c_2.b_2.a_2 _sqliteConfigBuilder = b.s.a.c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openHelper);
    final b.s.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final b.s.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public SavedGameDao savedGameDao() {
    // Double-checked lazy creation: the volatile field makes the unlocked read see a fully built
    // DAO, and the re-check under the lock stops two threads from each creating one.
    if (savedGameDaoInstance != null) {
      return savedGameDaoInstance;
    } else {
      synchronized(this) {
        if(savedGameDaoInstance == null) {
          savedGameDaoInstance = new SavedGameDaoImpl(this);
        }
        return savedGameDaoInstance;
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Same double-checked creation as savedGameDao, sharing the same lock.
    if (userDaoInstance != null) {
      return userDaoInstance;
    } else {
      synchronized(this) {
        if(userDaoInstance == null) {
          userDaoInstance = new UserDaoImpl(this);
        }
        return userDaoInstance;
      }
    }
  }
}
