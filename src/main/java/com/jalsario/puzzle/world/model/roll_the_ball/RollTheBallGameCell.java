package com.jalsario.puzzle.world.model.roll_the_ball;

/**
 * One tile of the board. Types: 1 straight and 3 corner slide; 2 straight and 4 corner are fixed;
 * 5 is the start and 6 the finish. The angle (0 east, 90 south, 180 west, 270 north) turns the
 * channel: a straight runs east-west at 0 and 180; a corner joins west and south at 0, west and
 * north at 90, east and north at 180, east and south at 270; the start and finish open toward it.
 */
public class RollTheBallGameCell {
    private int gridX;
    private int gridY;
    private int type;
    private int angle;

    public RollTheBallGameCell() {
    }

    public RollTheBallGameCell(RollTheBallGameCell cell) {
        this.gridX = cell.gridX;
        this.gridY = cell.gridY;
        this.type = cell.type;
        this.angle = cell.angle;
    }

    public int getGridX() {
        return gridX;
    }

    public int getGridY() {
        return gridY;
    }

    public int getType() {
        return type;
    }

    public int getAngle() {
        return angle;
    }

    public boolean isMovable() {
        return type == 1 || type == 3;
    }

    public void moveTo(int gridX, int gridY) {
        this.gridX = gridX;
        this.gridY = gridY;
    }
}
