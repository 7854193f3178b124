package com.jalsario.puzzle.world.wiring;

public enum Orientation {
  HORIZONTAL, VERTICAL;


  public static Orientation fromRotation(int rotation) {
    switch (rotation) {
      case 0:
        return HORIZONTAL;
      case 90:
        return VERTICAL;
      case 180:
        return HORIZONTAL;
      case 270:
        return VERTICAL;
      default:
        return null;
    }
  }
}
