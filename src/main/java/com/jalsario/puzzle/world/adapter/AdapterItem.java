/*
 * Lets a list item compare itself with another item of its own type.
 */
package com.jalsario.puzzle.world.adapter;

public interface AdapterItem<T> {
    boolean compareTo(T item);
}
