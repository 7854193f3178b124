package com.jalsario.puzzle.world.wiring;

/**
 * The side a three-way pipe's middle branch points to. At angle 0 it joins left, right and down;
 * each clockwise quarter turn moves the branch one side on.
 */
public enum Facing {
  DOWN, LEFT, UP, RIGHT;

  public static Facing fromAngle(int angle) {
    switch (angle) {
      case 0:
        return DOWN;
      case 90:
        return LEFT;
      case 180:
        return UP;
      case 270:
        return RIGHT;
      default:
        return null;
    }
  }
}
