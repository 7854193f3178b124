/*
 * Supplies the concrete database behind AppDatabase for two tables, User and SavedGame. Its open
 * helper routes SQLite events to a version-1 delegate. On first open the delegate creates both
 * tables and room_master_table. On each open it stores the database and checks that the columns on
 * disk match the expected layout. The invalidation tracker watches the same two tables, each DAO
 * getter builds its DAO once and then shares it, and clearAllTables empties both tables in one
 * transaction before compacting the file.
 */
package com.jalsario.puzzle.world.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalsario.puzzle.world.database.dao.SavedGameDao;
import com.jalsario.puzzle.world.database.dao.SavedGameDaoImpl;
import com.jalsario.puzzle.world.database.dao.UserDao;
import com.jalsario.puzzle.world.database.dao.UserDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is built at most once per database object and is read without locking after
   * that; volatile makes the built object visible to other threads.
   */
  private volatile UserDao userDaoInstance;

  private volatile SavedGameDao savedGameDaoInstance;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps stay empty and only User and SavedGame are
    // watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User","SavedGame");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 goes to the delegate; RoomOpenHelper calls its methods when the file is
    // created, opened or migrated, and checks the identity hash stored in room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must agree with the expected layout in
        // onValidateSchema; any difference makes that check fail on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vip` INTEGER NOT NULL, `ads_removed` INTEGER NOT NULL, `hints` INTEGER NOT NULL, `gems` INTEGER NOT NULL, `points` INTEGER NOT NULL, `unlockedGames` TEXT, `unlockedBlocks` TEXT, `unlockedPacks` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SavedGame` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gameId` INTEGER NOT NULL, `packNumber` INTEGER NOT NULL, `levelNumber` INTEGER NOT NULL, `stars` INTEGER NOT NULL, `gems` INTEGER NOT NULL)");
        // room_master_table keeps the schema identity hash in one row under a fixed id, so INSERT
        // OR REPLACE overwrites that row instead of adding another.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '70701587b0146a0e870711e542a5a18b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops both tables, so every stored user and saved level is lost; mCallbacks may be null,
        // and then its loop is skipped.
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `SavedGame`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables has made the tables; registered callbacks get onCreate in
        // list order.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference is stored before internalInitInvalidationTracker runs and before
        // any mCallbacks entry is called, so both can reach it through this object.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Before any migration runs, Room's FTS sync triggers are removed through DBUtil.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected TableInfo for each table and compares it with what TableInfo.read
      // finds in the file. The first table that differs ends the check with a message holding both
      // layouts, so SavedGame is not examined when User fails.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(9);
        // Column arguments are name, type, NOT NULL flag, primary-key position, default value and
        // origin; uid is the only key column, at position 1, and the three TEXT columns are the
        // only nullable ones.
        _columnsUser.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsUser.put("vip", new TableInfo.Column("vip", "INTEGER", true, 0, null, 1));
        _columnsUser.put("ads_removed", new TableInfo.Column("ads_removed", "INTEGER", true, 0, null, 1));
        _columnsUser.put("hints", new TableInfo.Column("hints", "INTEGER", true, 0, null, 1));
        _columnsUser.put("gems", new TableInfo.Column("gems", "INTEGER", true, 0, null, 1));
        _columnsUser.put("points", new TableInfo.Column("points", "INTEGER", true, 0, null, 1));
        _columnsUser.put("unlockedGames", new TableInfo.Column("unlockedGames", "TEXT", false, 0, null, 1));
        _columnsUser.put("unlockedBlocks", new TableInfo.Column("unlockedBlocks", "TEXT", false, 0, null, 1));
        _columnsUser.put("unlockedPacks", new TableInfo.Column("unlockedPacks", "TEXT", false, 0, null, 1));
        // These sets are empty, so any foreign key or index on User in the file makes the
        // comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(com.jalsario.puzzle.world.database.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsSavedGame = new HashMap<String, TableInfo.Column>(6);
        _columnsSavedGame.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsSavedGame.put("gameId", new TableInfo.Column("gameId", "INTEGER", true, 0, null, 1));
        _columnsSavedGame.put("packNumber", new TableInfo.Column("packNumber", "INTEGER", true, 0, null, 1));
        _columnsSavedGame.put("levelNumber", new TableInfo.Column("levelNumber", "INTEGER", true, 0, null, 1));
        _columnsSavedGame.put("stars", new TableInfo.Column("stars", "INTEGER", true, 0, null, 1));
        _columnsSavedGame.put("gems", new TableInfo.Column("gems", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSavedGame = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSavedGame = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSavedGame = new TableInfo("SavedGame", _columnsSavedGame, _foreignKeysSavedGame, _indicesSavedGame);
        final TableInfo _existingSavedGame = TableInfo.read(_db, "SavedGame");
        if (! _infoSavedGame.equals(_existingSavedGame)) {
          return new RoomOpenHelper.ValidationResult(false, "SavedGame(com.jalsario.puzzle.world.database.model.SavedGame).\n"
                  + " Expected:\n" + _infoSavedGame + "\n"
                  + " Found:\n" + _existingSavedGame);
        }
        // Both tables matched, so the open goes on with no error message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "70701587b0146a0e870711e542a5a18b", "d7de780d6888e154cbf3c22f888e2769");
    // The RoomOpenHelper becomes the SQLite open callback, so create, open and upgrade events from
    // the factory's helper reach the delegate above; the file name and context come from the
    // configuration Room passes in.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `SavedGame`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run even when a delete throws. A full WAL checkpoint writes pending pages into
      // the main file, and VACUUM then shrinks it. VACUUM is skipped while an outer transaction is
      // still open, because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SavedGameDao savedGameDao() {
    // Double-checked creation: the unlocked read returns an existing DAO, and the second null test
    // inside the lock stops two threads from each building one.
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
    // Same pattern as savedGameDao, locking on this database object.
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
