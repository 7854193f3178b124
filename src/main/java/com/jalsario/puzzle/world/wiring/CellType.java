package com.jalsario.puzzle.world.wiring;

public enum CellType {
  EMPTY(0), SOURCE(2), RECEIVER(1), DIRECT(3), CORNER(4), THREE_WAY(5), ANGLE_FILL(6), DIRECT_FILL(
      7);

  private int code;

  CellType(int code) {
    this.code = code;
  }

  public static CellType fromCode(int code) {
    for (CellType type : values()) {
      if (type.code == code) {
        return type;
      }
    }
    return null;
  }

}
