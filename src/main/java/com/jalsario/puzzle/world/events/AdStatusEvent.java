/*
 * Carries no fields; the event type alone is the message.
 */
package com.jalsario.puzzle.world.events;

public class AdStatusEvent {

    public AdStatusEvent() {
    }
}
