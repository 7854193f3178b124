/*
 * Opens the Room AppDatabase on the Robolectric application under the app's file name and allows
 * main-thread queries, so each DAO call runs directly in the test. The test inserts saved games
 * across two games and two packs. It then reads progress back through SavedGameDao's counts and
 * sums, both before and after one row is saved again.
 */
package com.jalsario.puzzle.world.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import com.jalsario.puzzle.world.database.dao.SavedGameDao;
import com.jalsario.puzzle.world.database.model.SavedGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppDatabaseTest {

  private AppDatabase db;

  @Before
  public void open() {
    // Each Robolectric test runs in a fresh application sandbox, so the file starts empty, as the
    // first sum of 0 relies on.
    db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "puzzle_world.db")
        .allowMainThreadQueries().build();
  }

  @After
  public void close() {
    db.close();
  }

  /** Pack progress counts only won levels (stars > 0); saving a level again with its uid replaces it. */
  @Test
  public void savedGamesGivePackProgressAndReplaceByUid() {
    SavedGameDao dao = db.savedGameDao();
    assertEquals(0, dao.sumGemsInPack(5, 1));
    // The arguments read as game, pack, level, stars and gems. Pack 5/1 holds one win worth 10
    // gems and one loss with 0 stars.
    dao.insertAll(new SavedGame(5, 1, 1, 3, 10), new SavedGame(5, 1, 2, 0, 0),
        new SavedGame(5, 2, 1, 1, 4), new SavedGame(6, 1, 1, 2, 7));

    assertEquals(1, dao.countCompletedInPack(5, 1));
    assertEquals(10, dao.sumGemsInPack(5, 1));
    // Game 5 counts its wins in both packs, 5/1/1 and 5/2/1, but not the win of game 6.
    assertEquals(2, dao.countCompletedLevels(5));

    SavedGame failed = dao.getGame(5, 1, 2);
    failed.setStars(2);
    failed.setGems(6);
    // The fetched row keeps its uid, so inserting it again replaces the lost level instead of
    // adding a third row, as the size of 2 shows; gems go from 10 to 10 + 6 = 16.
    dao.insertAll(failed);

    assertEquals(2, dao.getGamesInPack(5, 1).size());
    assertEquals(2, dao.countCompletedInPack(5, 1));
    assertEquals(16, dao.sumGemsInPack(5, 1));
    // A level that was never saved gives null, not an empty row.
    assertNull(dao.getGame(5, 1, 3));
  }
}
