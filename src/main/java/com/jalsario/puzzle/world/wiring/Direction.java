package com.jalsario.puzzle.world.wiring;

public enum  Direction {
  LEFT, RIGHT, UP, DOWN
}
