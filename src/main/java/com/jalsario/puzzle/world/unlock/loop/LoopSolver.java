/*
 * Decides whether every rotated piece on a grid has all of its openings matched by its neighbours.
 * isSolved walks the non-empty cells of a flat list and asks canConnect about each one. canConnect
 * works out which sides a piece opens toward from its type and angle, fetches each of those
 * neighbours by coordinate through findCell (y grows downward), and asks one of the four opens*
 * helpers whether that neighbour opens back. No state is kept, so a grid can be checked at any
 * time.
 */
package com.jalsario.puzzle.world.unlock.loop;

import com.jalsario.puzzle.world.model.loop.GameCell;

import java.util.List;

public class LoopSolver {

    /**
     * Linear scan that returns the first cell at (x, y), or null when no cell is there, which is
     * how a position past the grid edge shows up. Each lookup is one pass over the list, so
     * isSolved takes time quadratic in the cell count.
     */
    private static GameCell findCell(List<GameCell> grid, int x, int y) {
        for (GameCell cell : grid) {
            if (cell.getX() == x && cell.getY() == y) {
                return cell;
            }
        }
        return null;
    }

    /**
     * True only when every opening of the piece meets an existing neighbour with a matching
     * opening. Openings by type: type 1 is left and right at 0 or 180, otherwise up and down. Type
     * 2 is left+down at 0, left+up at 90, right+up at 180, and right+down otherwise. Type 3 lacks
     * up at 0, right at 90, down at 180, and left otherwise. Type 4 opens on all four sides. Type
     * 5 has one opening: left at 0, up at 90, right at 180, and down otherwise.
     */
    private static boolean canConnect(GameCell cell, List<GameCell> grid) {
        int angle = cell.getAngle();

        // Angles are compared exactly against 0, 90 and 180, so any other value, not only 270,
        // takes the last branch of a case.
        switch (cell.getCellType()) {
            case 1:
                // Example: a type 1 at (2, 3) with angle 0 needs (1, 3) to open on its right and
                // (3, 3) to open on its left. A missing neighbour comes back null and makes the
                // result false.
                if (angle == 0 || angle == 180) {
                    GameCell cellLeft = findCell(grid, cell.getX() - 1, cell.getY());
                    GameCell cellRight = findCell(grid, cell.getX() + 1, cell.getY());
                    boolean opensLeft = opensLeft(cellLeft);
                    boolean opensRight = opensRight(cellRight);
                    return opensLeft && opensRight;
                } else {
                    GameCell cellUp = findCell(grid, cell.getX(), cell.getY() - 1);
                    GameCell cellDown = findCell(grid, cell.getX(), cell.getY() + 1);
                    boolean opensUp = opensUp(cellUp);
                    boolean opensDown = opensDown(cellDown);
                    return opensUp && opensDown;
                }

            case 2:
                // Example: angle 0 at (2, 2) needs (1, 2) to open right, such as a type 1 at 0,
                // and (2, 3) to open up, such as a type 1 at 90.
                if (angle == 0) {
                    GameCell cellLeft = findCell(grid, cell.getX() - 1, cell.getY());
                    GameCell cellDown = findCell(grid, cell.getX(), cell.getY() + 1);
                    boolean opensLeft = opensLeft(cellLeft);
                    boolean opensDown = opensDown(cellDown);
                    return opensLeft && opensDown;
                } else if (angle == 90) {
                    GameCell cellLeft = findCell(grid, cell.getX() - 1, cell.getY());
                    GameCell cellUp = findCell(grid, cell.getX(), cell.getY() - 1);
                    boolean opensLeft = opensLeft(cellLeft);
                    boolean opensUp = opensUp(cellUp);
                    return opensLeft && opensUp;
                } else if (angle == 180) {
                    GameCell cellRight = findCell(grid, cell.getX() + 1, cell.getY());
                    GameCell cellUp = findCell(grid, cell.getX(), cell.getY() - 1);
                    boolean opensRight = opensRight(cellRight);
                    boolean opensUp = opensUp(cellUp);
                    return opensRight && opensUp;
                } else {
                    GameCell cellRight = findCell(grid, cell.getX() + 1, cell.getY());
                    GameCell cellDown = findCell(grid, cell.getX(), cell.getY() + 1);
                    boolean opensRight = opensRight(cellRight);
                    boolean opensDown = opensDown(cellDown);
                    return opensRight && opensDown;
                }

            case 3:
                if (angle == 0) {
                    GameCell cellLeft = findCell(grid, cell.getX() - 1, cell.getY());
                    GameCell cellDown = findCell(grid, cell.getX(), cell.getY() + 1);
                    GameCell cellRight = findCell(grid, cell.getX() + 1, cell.getY());
                    boolean opensLeft = opensLeft(cellLeft);
                    boolean opensDown = opensDown(cellDown);
                    boolean opensRight = opensRight(cellRight);
                    return opensLeft && opensDown && opensRight;
                } else if (angle == 90) {
                    GameCell cellLeft = findCell(grid, cell.getX() - 1, cell.getY());
                    GameCell cellUp = findCell(grid, cell.getX(), cell.getY() - 1);
                    GameCell cellDown = findCell(grid, cell.getX(), cell.getY() + 1);
                    boolean opensLeft = opensLeft(cellLeft);
                    boolean opensUp = opensUp(cellUp);
                    boolean opensDown = opensDown(cellDown);
                    return opensLeft && opensUp && opensDown;
                } else if (angle == 180) {
                    GameCell cellRight = findCell(grid, cell.getX() + 1, cell.getY());
                    GameCell cellUp = findCell(grid, cell.getX(), cell.getY() - 1);
                    GameCell cellLeft = findCell(grid, cell.getX() - 1, cell.getY());
                    boolean opensRight = opensRight(cellRight);
                    boolean opensUp = opensUp(cellUp);
                    boolean opensLeft = opensLeft(cellLeft);
                    return opensRight && opensUp && opensLeft;
                } else {
                    GameCell cellRight = findCell(grid, cell.getX() + 1, cell.getY());
                    GameCell cellUp = findCell(grid, cell.getX(), cell.getY() - 1);
                    GameCell cellDown = findCell(grid, cell.getX(), cell.getY() + 1);
                    boolean opensRight = opensRight(cellRight);
                    boolean opensUp = opensUp(cellUp);
                    boolean opensDown = opensDown(cellDown);
                    return opensRight && opensUp && opensDown;
                }

            // The angle is ignored here, and all four neighbours must exist, so a type 4 on the
            // grid border can never pass.
            case 4:
                boolean opensLeft = opensLeft(findCell(grid, cell.getX() - 1, cell.getY()));
                boolean opensUp = opensUp(findCell(grid, cell.getX(), cell.getY() - 1));
                boolean opensRight = opensRight(findCell(grid, cell.getX() + 1, cell.getY()));
                boolean opensDown = opensDown(findCell(grid, cell.getX(), cell.getY() + 1));
                return opensLeft && opensUp && opensRight && opensDown;

            case 5:
                if (angle == 0) {
                    GameCell cellLeft = findCell(grid, cell.getX() - 1, cell.getY());
                    return opensLeft(cellLeft);
                } else if (angle == 90) {
                    GameCell cellUp = findCell(grid, cell.getX(), cell.getY() - 1);
                    return opensUp(cellUp);
                } else if (angle == 180) {
                    GameCell cellRight = findCell(grid, cell.getX() + 1, cell.getY());
                    return opensRight(cellRight);
                } else {
                    GameCell cellDown = findCell(grid, cell.getX(), cell.getY() + 1);
                    return opensDown(cellDown);
                }
        }

        // Reached for type 0 and any unknown type, though isSolved never calls this for type 0.
        return false;
    }

    /**
     * An empty list counts as solved. A mismatch is caught from whichever side holds the unmatched
     * opening, and the first failing cell ends the scan.
     */
    public static boolean isSolved(List<GameCell> grid) {
        for (GameCell cell : grid) {
            // cell type 0 is an empty cell and needs no connection
            if (cell.getCellType() != 0 && !canConnect(cell, grid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applied to the neighbour below: true when that piece has an opening on its top side. A null
     * neighbour gives false.
     */
    private static boolean opensDown(GameCell cell) {
        if (cell == null) {
            return false;
        }
        int angle = cell.getAngle();
        // Unlike canConnect, these helpers match angles exactly, so an angle outside 0, 90, 180
        // and 270 opens nowhere except on type 4.
        switch (cell.getCellType()) {
            case 1:
                if (angle == 90 || angle == 270) {
                    return true;
                }
                return false;
            case 2:
                if (angle == 90 || angle == 180) {
                    return true;
                }
                return false;
            case 3:
                if (angle == 90 || angle == 180 || angle == 270) {
                    return true;
                }
                return false;
            case 4:
                return true;
            case 5:
                if (angle == 90) {
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Applied to the neighbour on the left: true when that piece opens on its right side, for
     * example type 2 at 180 (right and up) or at 270 (right and down).
     */
    private static boolean opensLeft(GameCell cell) {
        if (cell == null) {
            return false;
        }
        int angle = cell.getAngle();
        switch (cell.getCellType()) {
            case 1:
                if (angle == 0 || angle == 180) {
                    return true;
                }
                return false;
            case 2:
                if (angle == 180 || angle == 270) {
                    return true;
                }
                return false;
            case 3:
                if (angle == 0 || angle == 180 || angle == 270) {
                    return true;
                }
                return false;
            case 4:
                return true;
            case 5:
                if (angle == 180) {
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Applied to the neighbour on the right: true when that piece opens on its left side, for
     * example type 5 only at angle 0.
     */
    private static boolean opensRight(GameCell cell) {
        if (cell == null) {
            return false;
        }
        int angle = cell.getAngle();
        switch (cell.getCellType()) {
            case 1:
                if (angle == 0 || angle == 180) {
                    return true;
                }
                return false;
            case 2:
                if (angle == 0 || angle == 90) {
                    return true;
                }
                return false;
            case 3:
                if (angle == 0 || angle == 90 || angle == 180) {
                    return true;
                }
                return false;
            case 4:
                return true;
            case 5:
                if (angle == 0) {
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Applied to the neighbour above: true when that piece opens on its bottom side, for example
     * type 3 at 0, 90 or 270, the rotations whose missing side is not the bottom.
     */
    private static boolean opensUp(GameCell cell) {
        if (cell == null) {
            return false;
        }
        int angle = cell.getAngle();
        switch (cell.getCellType()) {
            case 1:
                if (angle == 90 || angle == 270) {
                    return true;
                }
                return false;
            case 2:
                if (angle == 0 || angle == 270) {
                    return true;
                }
                return false;
            case 3:
                if (angle == 0 || angle == 90 || angle == 270) {
                    return true;
                }
                return false;
            case 4:
                return true;
            case 5:
                if (angle == 270) {
                    return true;
                }
                return false;
        }
        return false;
    }
}
