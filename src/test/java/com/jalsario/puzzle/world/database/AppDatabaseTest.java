package com.jalsario.puzzle.world.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.jalsario.puzzle.world.database.dao.SavedGameDao;
import com.jalsario.puzzle.world.database.dao.UserDao;
import com.jalsario.puzzle.world.database.model.SavedGame;
import com.jalsario.puzzle.world.database.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppDatabaseTest {

  private AppDatabase db;

  @Before
  public void open() {
    db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "puzzle_world.db")
        .allowMainThreadQueries().build();
  }

  @After
  public void close() {
    db.close();
  }

  /** The profile is created once, then every change is written with update and read back. */
  @Test
  public void userIsInsertedUpdatedAndReadBack() {
    UserDao dao = db.userDao();
    assertNull(dao.getUser());

    User user = new User();
    user.setGems(100);
    user.setUnlockedGameIds(Arrays.asList(1, 2));
    dao.insert(user);

    user = dao.getUser();
    assertTrue(user.getUid() > 0);
    assertEquals(Arrays.asList(1, 2), user.getUnlockedGameIds());

    user.setGems(50);
    user.setVip(true);
    Map<Integer, List<Integer>> packs = new HashMap<>();
    packs.put(3, Arrays.asList(0, 1));
    user.setUnlockedPacks(packs);
    dao.update(user);

    User read = dao.getUser();
    assertEquals(50, read.getGems());
    assertTrue(read.isVip());
    assertEquals(packs, read.getUnlockedPacks());
  }

  /** Pack progress counts only won levels (stars > 0); saving a level again with its uid replaces it. */
  @Test
  public void savedGamesGivePackProgressAndReplaceByUid() {
    SavedGameDao dao = db.savedGameDao();
    assertEquals(0, dao.sumGemsInPack(5, 1));
    dao.insertAll(new SavedGame(5, 1, 1, 3, 10), new SavedGame(5, 1, 2, 0, 0),
        new SavedGame(5, 2, 1, 1, 4), new SavedGame(6, 1, 1, 2, 7));

    assertEquals(1, dao.countCompletedInPack(5, 1));
    assertEquals(10, dao.sumGemsInPack(5, 1));
    assertEquals(2, dao.countCompletedLevels(5));

    SavedGame failed = dao.getGame(5, 1, 2);
    failed.setStars(2);
    failed.setGems(6);
    dao.insertAll(failed);

    assertEquals(2, dao.getGamesInPack(5, 1).size());
    assertEquals(2, dao.countCompletedInPack(5, 1));
    assertEquals(16, dao.sumGemsInPack(5, 1));
    assertNull(dao.getGame(5, 1, 3));
  }
}
