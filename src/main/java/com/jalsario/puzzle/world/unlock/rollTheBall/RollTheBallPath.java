/*
 * Traces the ball's route from the type 5 start cell toward a type 6 finish. findConnectedPath
 * wraps each cell in a CellState. It then repeatedly asks nextConnectedCell for a neighbour that
 * the current piece opens toward. The canEnterFrom* helpers check that this neighbour opens back
 * and refuse visited cells. The visited flags are the only shared state: they stop the walk from
 * re-entering the cell it came from and limit it to one step per cell. The walk is greedy and
 * never backtracks.
 */
package com.jalsario.puzzle.world.unlock.rollTheBall;

import com.jalsario.puzzle.world.model.roll_the_ball.RollTheBallGameCell;

import java.util.ArrayList;
import java.util.List;

public class RollTheBallPath {
    /**
     * connected tells whether a finish was reached. cells lists the route in walk order, from
     * start to finish, and is set only on success, so it stays null otherwise.
     */
    public static class PathResult {
        public List<RollTheBallGameCell> cells;
        public boolean connected;
    }

    public static PathResult findConnectedPath(List<RollTheBallGameCell> grid) {
        List<RollTheBallGameCell> path = new ArrayList<>();
        PathResult result = new PathResult();
        // Visited flags live in fresh wrappers built on every call, so repeated calls on the same
        // grid start clean.
        List<CellState> gridCellStates = new ArrayList<>();
        for (RollTheBallGameCell cell : grid) {
            gridCellStates.add(new CellState(cell, false));
        }
        boolean hasNext = true;
        CellState currentCell = null;
        // Only the first type 5 cell in list order becomes the start. If there is none, the result
        // is unconnected with null cells.
        for (CellState cellState : gridCellStates) {
            // type 5 is the start cell
            if (cellState.getCell().getType() == 5) {
                currentCell = cellState;
                path.add(cellState.getCell());
                break;
            }
        }
        if (currentCell == null) {
            result.connected = false;
            return result;
        }

        // Each pass moves to a cell that was unvisited, so the loop runs at most once per cell.
        while (hasNext) {
            // Marking here keeps later steps from returning to this cell. Example: a straight
            // piece at (2, 1) entered from (1, 1) finds (1, 1) marked, so its left check fails and
            // (3, 1) is tried.
            currentCell.setVisited(true);
            CellState nextCell = nextConnectedCell(currentCell, gridCellStates);
            if (nextCell != null) {
                path.add(nextCell.getCell());
                // type 6 is the finish cell
                if (nextCell.getCell().getType() == 6) {
                    result.connected = true;
                    result.cells = path;
                    return result;
                }
                currentCell = nextCell;
            } else {
                // Dead end: every exit led to a missing, visited or non-matching cell. The partial
                // route is dropped.
                hasNext = false;
            }
        }
        result.connected = false;
        return result;
    }

    /**
     * Tries the current piece's exits in a fixed order per type and angle, and returns the first
     * neighbour that accepts entry, or null.
     */
    private static CellState nextConnectedCell(CellState currentCellState, List<CellState> grid) {
        int currentAngle = currentCellState.getCell().getAngle();
        int currentType = currentCellState.getCell().getType();

        switch (currentType) {
            // Corner exits: left and down at 0, left and up at 90, right and up at 180, right and
            // down for any other angle.
            case 3:
            case 4:
                if (currentAngle == 0) {
                    CellState cellLeft = findCell(grid, currentCellState.getCell().getGridX() - 1, currentCellState.getCell().getGridY());
                    CellState cellDown = findCell(grid, currentCellState.getCell().getGridX(), currentCellState.getCell().getGridY() + 1);
                    CellState next = canEnterFromLeft(cellLeft);
                    if (next != null) {
                        return next;
                    }
                    return canEnterFromBelow(cellDown);
                } else if (currentAngle == 90) {
                    CellState cellLeft = findCell(grid, currentCellState.getCell().getGridX() - 1, currentCellState.getCell().getGridY());
                    CellState cellUp = findCell(grid, currentCellState.getCell().getGridX(), currentCellState.getCell().getGridY() - 1);
                    CellState next = canEnterFromLeft(cellLeft);
                    if (next != null) {
                        return next;
                    }
                    return canEnterFromAbove(cellUp);
                } else if (currentAngle == 180) {
                    CellState cellRight = findCell(grid, currentCellState.getCell().getGridX() + 1, currentCellState.getCell().getGridY());
                    CellState cellUp = findCell(grid, currentCellState.getCell().getGridX(), currentCellState.getCell().getGridY() - 1);
                    CellState next = canEnterFromRight(cellRight);
                    if (next != null) {
                        return next;
                    }
                    return canEnterFromAbove(cellUp);
                } else {
                    CellState cellRight = findCell(grid, currentCellState.getCell().getGridX() + 1, currentCellState.getCell().getGridY());
                    CellState cellDown = findCell(grid, currentCellState.getCell().getGridX(), currentCellState.getCell().getGridY() + 1);
                    CellState next = canEnterFromRight(cellRight);
                    if (next != null) {
                        return next;
                    }
                    return canEnterFromBelow(cellDown);
                }

            // Straight exits: left then right at 0 or 180, otherwise up then down.
            case 1:
            case 2:
                if (currentAngle == 0 || currentAngle == 180) {
                    CellState cellLeft = findCell(grid, currentCellState.getCell().getGridX() - 1, currentCellState.getCell().getGridY());
                    CellState cellRight = findCell(grid, currentCellState.getCell().getGridX() + 1, currentCellState.getCell().getGridY());
                    CellState next = canEnterFromLeft(cellLeft);
                    if (next != null) {
                        return next;
                    }
                    return canEnterFromRight(cellRight);
                } else {
                    CellState cellUp = findCell(grid, currentCellState.getCell().getGridX(), currentCellState.getCell().getGridY() - 1);
                    CellState cellDown = findCell(grid, currentCellState.getCell().getGridX(), currentCellState.getCell().getGridY() + 1);
                    CellState next = canEnterFromAbove(cellUp);
                    if (next != null) {
                        return next;
                    }
                    return canEnterFromBelow(cellDown);
                }

            case 5:
                // the start cell has a single exit, given by its angle
                if (currentAngle == 180) {
                    CellState cellLeft = findCell(grid, currentCellState.getCell().getGridX() - 1, currentCellState.getCell().getGridY());
                    return canEnterFromLeft(cellLeft);
                } else if (currentAngle == 270) {
                    CellState cellUp = findCell(grid, currentCellState.getCell().getGridX(), currentCellState.getCell().getGridY() - 1);
                    return canEnterFromAbove(cellUp);
                } else if (currentAngle == 0) {
                    CellState cellRight = findCell(grid, currentCellState.getCell().getGridX() + 1, currentCellState.getCell().getGridY());
                    return canEnterFromRight(cellRight);
                } else {
                    CellState cellDown = findCell(grid, currentCellState.getCell().getGridX(), currentCellState.getCell().getGridY() + 1);
                    return canEnterFromBelow(cellDown);
                }
        }

        // Reached for types outside 1 to 5. A type 6 cell never becomes current, because the walk
        // returns as soon as it reaches one.
        return null;
    }

    /**
     * Linear scan by grid coordinates. It gives null past the grid edge, so exits there simply
     * fail.
     */
    private static CellState findCell(List<CellState> grid, int x, int y) {
        for (CellState cell : grid) {
            if (cell.getCell().getGridX() == x && cell.getCell().getGridY() == y) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Given the left neighbour, returns it when its right side is open: corners at 180 or 270,
     * straights at 0 or 180, and the finish only at 0. Returns null for missing or visited cells
     * and for type 5, which none of these checks accept.
     */
    private static CellState canEnterFromLeft(CellState startCell) {
        if (startCell == null || startCell.isVisited()) return null;

        int startAngle = startCell.getCell().getAngle();
        int startType = startCell.getCell().getType();

        switch (startType) {
            case 3:
            case 4: {
                if (startAngle == 180 || startAngle == 270) {
                    return startCell;
                }
                return null;
            }

            case 1:
            case 2: {
                if (startAngle == 0 || startAngle == 180) {
                    return startCell;
                }
                return null;
            }

            case 6: {
                if (startAngle == 0) {
                    return startCell;
                }
                return null;
            }
        }

        return null;
    }

    /**
     * Given the neighbour below, returns it when its top side is open: corners at 90 or 180,
     * straights at 90 or 270, and the finish only at 270.
     */
    private static CellState canEnterFromBelow(CellState startCell) {
        if (startCell == null || startCell.isVisited()) return null;

        int startAngle = startCell.getCell().getAngle();
        int startType = startCell.getCell().getType();

        switch (startType) {
            case 3:
            case 4: {
                if (startAngle == 90 || startAngle == 180) {
                    return startCell;
                }
                return null;
            }

            case 1:
            case 2: {
                if (startAngle == 90 || startAngle == 270) {
                    return startCell;
                }
                return null;
            }

            case 6: {
                if (startAngle == 270) {
                    return startCell;
                }
                return null;
            }
        }

        return null;
    }

    /**
     * Given the neighbour above, returns it when its bottom side is open: corners at 0 or 270,
     * straights at 90 or 270, and the finish only at 90.
     */
    private static CellState canEnterFromAbove(CellState startCell) {
        if (startCell == null || startCell.isVisited()) return null;

        int startAngle = startCell.getCell().getAngle();
        int startType = startCell.getCell().getType();

        switch (startType) {
            case 3:
            case 4: {
                if (startAngle == 0 || startAngle == 270) {
                    return startCell;
                }
                return null;
            }

            case 1:
            case 2: {
                if (startAngle == 90 || startAngle == 270) {
                    return startCell;
                }
                return null;
            }

            case 6: {
                if (startAngle == 90) {
                    return startCell;
                }
                return null;
            }
        }

        return null;
    }

    /**
     * Given the right neighbour, returns it when its left side is open: corners at 0 or 90,
     * straights at 0 or 180, and the finish only at 180.
     */
    private static CellState canEnterFromRight(CellState startCell) {
        if (startCell == null || startCell.isVisited()) return null;

        int startAngle = startCell.getCell().getAngle();
        int startType = startCell.getCell().getType();

        switch (startType) {
            case 3:
            case 4: {
                if (startAngle == 0 || startAngle == 90) {
                    return startCell;
                }
                return null;
            }

            case 1:
            case 2: {
                if (startAngle == 0 || startAngle == 180) {
                    return startCell;
                }
                return null;
            }

            case 6: {
                if (startAngle == 180) {
                    return startCell;
                }
                return null;
            }
        }

        return null;
    }
}
