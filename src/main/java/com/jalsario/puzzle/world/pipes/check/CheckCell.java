/*
 * Wraps one GameCell for a pipe check, decoding its type code and angle into wiring enums on each
 * call, and carries the visited flag that the walk sets.
 */
package com.jalsario.puzzle.world.pipes.check;

import com.jalsario.puzzle.world.wiring.CellType;
import com.jalsario.puzzle.world.wiring.CornerType;
import com.jalsario.puzzle.world.wiring.Facing;
import com.jalsario.puzzle.world.wiring.Orientation;
import com.jalsario.puzzle.world.model.pipes.GameCell;

import java.util.Locale;

public class CheckCell {

    /**
     * Only markVisited changes this flag, and it only sets it to true, so a CheckCell keeps its
     * visits for its whole life.
     */
    private boolean visited;

    private boolean marked;

    private GameCell cell;

    public CheckCell(GameCell cell) {
        this.cell = cell;
    }

    public CellType getCellType() {
        // Decoded again on every call, so a change to the GameCell shows up at once.
        return CellType.fromCode(cell.getCellType());
    }

    public CornerType getCorner() {
        // The corner, straight and facing readings all come from the same angle; the cell type
        // decides which one PipeChecker uses.
        return CornerType.fromAngle(cell.getAngle());
    }

    public Orientation getStraight() {
        return Orientation.fromRotation(cell.getAngle());
    }

    public GameCell getCell() {
        return cell;
    }

    public Facing getFacing() {
        return Facing.fromAngle(cell.getAngle());
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isVisited() {
        return visited;
    }

    public void markVisited() {
        visited = true;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "[type = %s; x = %d, y = %d]",
                getCellType().name(), cell.getX(), cell.getY());
    }
}
