package com.jalsario.puzzle.world.model;

public class AchievementTaskPlate {
}
