/*
 * Declares how a User row is read, inserted and updated.
 */
package com.jalsario.puzzle.world.database.dao;

import com.jalsario.puzzle.world.database.model.User;

public interface UserDao {

    void update(User user);

    void insert(User user);

    User getUser();
}
