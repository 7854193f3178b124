/*
 * Posted by RewardedAdManager after a reward is added on close.
 */
package com.jalsario.puzzle.world.events;

public class RewardGrantedEvent {

    public RewardGrantedEvent() {
    }
}
