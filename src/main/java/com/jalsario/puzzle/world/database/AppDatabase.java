/*
 * Keeps one process-wide Room database in the file puzzle_world.db, built lazily from the App
 * context on the first getInstance call and shared after that, and exposes the user and saved-game
 * DAOs.
 */
package com.jalsario.puzzle.world.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.database.dao.SavedGameDao;
import com.jalsario.puzzle.world.database.dao.UserDao;

public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;

    private static AppDatabase buildDatabase() {
        RoomDatabase.Builder<AppDatabase> appDatabaseBuilder =
                Room.databaseBuilder(App.getInstance(), AppDatabase.class, "puzzle_world.db");
        // Lets DAO calls run on the main thread instead of Room raising an error there.
        appDatabaseBuilder.allowMainThreadQueries();
        return appDatabaseBuilder.build();
    }

    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = buildDatabase();
        }
        return instance;
    }

    public abstract UserDao userDao();

    public abstract SavedGameDao savedGameDao();
}
