package com.jalsario.puzzle.world.wiring;

public enum EntrySide {
  FROM_LEFT, FROM_RIGHT, FROM_UP, FROM_DOWN;

  public static EntrySide opposite(Direction direction) {
    switch (direction) {
      case LEFT:
        return EntrySide.FROM_RIGHT;
      case RIGHT:
        return EntrySide.FROM_LEFT;
      case UP:
        return EntrySide.FROM_DOWN;
      case DOWN:
        return EntrySide.FROM_UP;
      default:
        return null;
    }
  }

  public boolean matchesDirection(Direction input) {
    switch (input) {
      case LEFT:
        return this == EntrySide.FROM_LEFT ? true : false;
      case RIGHT:
        return this == EntrySide.FROM_RIGHT ? true : false;
      case UP:
        return this == EntrySide.FROM_UP ? true : false;
      case DOWN:
        return this == EntrySide.FROM_DOWN ? true : false;
      default:
        return false;
    }
  }
}
