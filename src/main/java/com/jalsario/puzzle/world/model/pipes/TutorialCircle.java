package com.jalsario.puzzle.world.model.pipes;

/** A hole of the tutorial overlay: its centre and radius in pixels. */
public class TutorialCircle {
    private final float x;
    private final float y;
    private final int radius;

    public TutorialCircle(float x, float y, int radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getRadius() {
        return radius;
    }
}
