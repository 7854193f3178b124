package com.jalsario.puzzle.world;

// Attribute resource ids
public final class ResourceIds {
  /**
   * This holds a single attribute id, so index 0 is the only valid position.
   */
  public static final int[] ids = { 2130969340 };
}
