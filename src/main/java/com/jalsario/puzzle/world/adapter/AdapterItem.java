package com.jalsario.puzzle.world.adapter;

/**
 * Marker interface with no methods. BaseListAdapter requires its item type to implement it.
 */
public interface AdapterItem<T> {
}
