/*
 * Posted by RewardedAdManager after load outcomes, show failures and cancels.
 */
package com.jalsario.puzzle.world.events;

public class AdStateChangedEvent {

    public AdStateChangedEvent() {
    }
}
