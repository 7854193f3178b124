package com.jalsario.puzzle.world.wiring;

/**
 * The two sides a corner pipe joins. At angle 0 the pipe joins left and down; each clockwise quarter
 * turn moves both ends one side on.
 */
public enum CornerType {
  LEFT_DOWN, LEFT_UP, RIGHT_UP, RIGHT_DOWN;

  public static CornerType fromAngle(int angle) {
    switch (angle) {
      case 0:
        return LEFT_DOWN;
      case 90:
        return LEFT_UP;
      case 180:
        return RIGHT_UP;
      case 270:
        return RIGHT_DOWN;
      default:
        return null;
    }
  }
}
