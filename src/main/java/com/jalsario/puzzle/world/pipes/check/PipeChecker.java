/*
 * Checks whether a pipe layout connects sources to receivers by walking the grid. The constructor
 * indexes each cell with a non-zero type code by its x and y Position. check then walks from each
 * source through its first connecting neighbour, using traverse and traverseExits, which recurse
 * through the exits of each cell. The visited flags on the CheckCell objects are shared state:
 * they end loops, and any receiver left unvisited makes the result WRONG_PATH. check does not
 * reset the visited flags or path, so a second call starts from the state left by the first.
 */
package com.jalsario.puzzle.world.pipes.check;

import android.util.Log;

import com.jalsario.puzzle.world.model.pipes.GameCell;
import com.jalsario.puzzle.world.wiring.CellType;
import com.jalsario.puzzle.world.wiring.CornerType;
import com.jalsario.puzzle.world.wiring.Direction;
import com.jalsario.puzzle.world.wiring.EntrySide;
import com.jalsario.puzzle.world.wiring.Facing;
import com.jalsario.puzzle.world.wiring.Orientation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1. Нужно понять форму ячейки
 * 2. Получить предыдущую
 * 3. Вторая ячейка соответствует форме?
 *
 */
public class PipeChecker {

    /**
     * Keyed by Position, whose equals and hashCode compare only x and y, so getCellAt can find a
     * cell from new coordinates.
     */
    private Map<Position, CheckCell> cellMap = new HashMap<>();

    /**
     * Set by traverse when it reaches a marked cell; it turns an otherwise complete result into
     * HOLES_AVAILABLE.
     */
    private boolean hasHoles;

    /**
     * Non-endpoint cells in the order traverse first enters them; sources and receivers are never
     * added.
     */
    private List<GameCell> path;

    public PipeChecker(List<GameCell> gameCells) {
        for (GameCell cell : gameCells) {
            // Cells with type code 0 are not stored, so looking up a neighbour there returns null,
            // the same as off the grid.
            if (cell.getCellType() != 0) {
                cellMap.put(positionOf(cell), new CheckCell(cell));
            }
        }

        path = new ArrayList<>();
    }

    /**
     * Sources and receivers accept a connection from any side and have no exits to follow.
     */
    protected boolean isEndpoint(CheckCell cell) {
        CellType type = cell.getCellType();
        return type == CellType.SOURCE || type == CellType.RECEIVER;
    }

    /**
     * An endpoint neighbour counts as connected at once; any other cell needs an exit on
     * entrySide. Null exits, from an unrecognised rotation, count as not connected.
     */
    private boolean connectsBack(CheckCell cell, EntrySide entrySide) {
        if (isEndpoint(cell)) {
            return true;
        }
        List<Direction> exits = getExits(cell);
        return exits != null && canReach(cell, exits, entrySide);
    }

    /**
     * Sources are walked first and the receivers checked after; WRONG_PATH takes priority over
     * HOLES_AVAILABLE because every WRONG_PATH check returns before hasHoles is read.
     */
    public CheckResult check() {
        Log.d("ANSWER_CHECKER", "Start check");

        hasHoles = false;

        // Check if source has path to receiver
        List<CheckCell> sources = findEndpoints(CellType.SOURCE);
        List<CheckCell> receivers = findEndpoints(CellType.RECEIVER);

        for (CheckCell source : sources) {
            // A source already reached by an earlier walk is skipped, because that walk has
            // already covered it.
            if (!source.isVisited()) {
                source.markVisited();

                CheckCell neighbor = null;
                EntrySide entrySide = null;

                // The walk starts at the first neighbour that connects back to the source.
                for (int dir = 0; dir < 4; dir++) {
                    // Neighbours are tried below, right, above, then left, and each is paired with
                    // the EntrySide its walk starts from.
                    switch (dir) {
                        case 0:
                            neighbor = cellBelow(source);
                            entrySide = EntrySide.FROM_DOWN;
                            break;
                        case 1:
                            neighbor = cellRight(source);
                            entrySide = EntrySide.FROM_LEFT;
                            break;
                        case 2:
                            neighbor = cellAbove(source);
                            entrySide = EntrySide.FROM_UP;
                            break;
                        case 3:
                            neighbor = cellLeft(source);
                            entrySide = EntrySide.FROM_RIGHT;
                            break;
                    }
                    if (neighbor != null && connectsBack(neighbor, entrySide)) {
                        break;
                    }
                }
                // If no neighbour connects, the loop ends with the left cell still selected. A
                // missing left cell returns here; otherwise traverse starts on a left cell that
                // does not fit and returns false, so both routes end in WRONG_PATH.
                if (neighbor == null) {
                    return CheckResult.WRONG_PATH;
                }

                // Each source is judged only by the branch through its first connecting neighbour;
                // its other neighbours are not walked from here.
                boolean traverseResult = traverse(neighbor, entrySide);

                Log.d("ANSWER_CHECKER", "Source " + source.toString() + " check, result = " + traverseResult);
                if (!traverseResult) {
                    return CheckResult.WRONG_PATH;
                }
            }
        }

        // Check if all receivers had source
        for (CheckCell receiver : receivers) {
            // A receiver that no source walk reached fails the check, even when every walk
            // succeeded.
            if (!receiver.isVisited()) {
                return CheckResult.WRONG_PATH;
            }
        }

        if (hasHoles) {
            return CheckResult.HOLES_AVAILABLE;
        }

        return CheckResult.RESULT_OK;
    }

    /**
     * Returns true when any exit lies on the side the walk entered from; the from cell is not
     * used.
     */
    protected boolean canReach(CheckCell from, List<Direction> dirs, EntrySide entrySide) {
        for (Direction dir : dirs) {
            if (entrySide.matchesDirection(dir)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows HashMap iteration order, so the sources are walked in no fixed order.
     */
    protected List<CheckCell> findEndpoints(CellType type) {
        List<CheckCell> result = new ArrayList<>();

        for (CheckCell cell : cellMap.values()) {
            if (cell.getCellType() == type) {
                result.add(cell);
            }
        }

        return result;
    }

    protected CheckCell getCellAt(int x, int y) {
        return cellMap.get(createPosition(x, y));
    }

    /**
     * The cell at y + 1; traverseExits uses it for Direction.DOWN, so these helper names and
     * Direction point opposite ways along y.
     */
    protected CheckCell cellAbove(CheckCell cell) {
        GameCell comModel = cell.getCell();
        return getCellAt(comModel.getX(), comModel.getY() + 1);
    }

    protected CheckCell cellLeft(CheckCell cell) {
        GameCell comModel = cell.getCell();
        return getCellAt(comModel.getX() - 1, comModel.getY());
    }

    /**
     * Two exits for straight and corner cells and three for three-way cells, where the exit
     * opposite the facing side is the one left out. Other types, endpoints included, give an empty
     * list, and an unrecognised rotation gives null.
     */
    protected List<Direction> getExits(CheckCell checkCell) {
        List<Direction> result = new ArrayList<>();

        CellType type = checkCell.getCellType();
        if (type == CellType.DIRECT || type == CellType.DIRECT_FILL) {
            if (checkCell.getStraight() == Orientation.HORIZONTAL) {
                result.add(Direction.LEFT);
                result.add(Direction.RIGHT);
            } else if (checkCell.getStraight() == Orientation.VERTICAL) {
                result.add(Direction.UP);
                result.add(Direction.DOWN);
            } else {
                Log.e("ANSWER_CHECKER_FIND_DIR", "Undefined direct cell state");
                return null;
            }
        } else if (type == CellType.CORNER || type == CellType.ANGLE_FILL) {
            if (checkCell.getCorner() == CornerType.LEFT_UP) {
                result.add(Direction.LEFT);
                result.add(Direction.UP);
            } else if (checkCell.getCorner() == CornerType.LEFT_DOWN) {
                result.add(Direction.LEFT);
                result.add(Direction.DOWN);
            } else if (checkCell.getCorner() == CornerType.RIGHT_UP) {
                result.add(Direction.RIGHT);
                result.add(Direction.UP);
            } else if (checkCell.getCorner() == CornerType.RIGHT_DOWN) {
                result.add(Direction.RIGHT);
                result.add(Direction.DOWN);
            } else {
                Log.e("ANSWER_CHECKER_FIND_DIR", "Undefined corner cell state");
                return null;
            }
        } else if (type == CellType.THREE_WAY) {
            if (checkCell.getFacing() == Facing.LEFT) {
                result.add(Direction.LEFT);
                result.add(Direction.UP);
                result.add(Direction.DOWN);
            } else if (checkCell.getFacing() == Facing.UP) {
                result.add(Direction.LEFT);
                result.add(Direction.UP);
                result.add(Direction.RIGHT);
            } else if (checkCell.getFacing() == Facing.RIGHT) {
                result.add(Direction.RIGHT);
                result.add(Direction.UP);
                result.add(Direction.DOWN);
            } else if (checkCell.getFacing() == Facing.DOWN) {
                result.add(Direction.LEFT);
                result.add(Direction.RIGHT);
                result.add(Direction.DOWN);
            } else {
                Log.e("ANSWER_CHECKER_FIND_DIR", "Undefined three way cell state");
                return null;
            }
        }
        return result;
    }

    protected CheckCell cellRight(CheckCell cell) {
        GameCell comModel = cell.getCell();
        return getCellAt(comModel.getX() + 1, comModel.getY());
    }

    /**
     * The cell at y - 1, used for Direction.UP in traverseExits.
     */
    protected CheckCell cellBelow(CheckCell cell) {
        GameCell comModel = cell.getCell();
        return getCellAt(comModel.getX(), comModel.getY() - 1);
    }

    protected Position createPosition(int x, int y) {
        return new Position(x, y);
    }

    protected Position positionOf(GameCell cell) {
        return createPosition(cell.getX(), cell.getY());
    }

    public List<GameCell> getPath() {
        return path;
    }

    /**
     * The order of tests matters: an endpoint succeeds before exits are read, and the entry-side
     * test runs before the visited test, so re-entering a cell must still match its shape. A
     * visited cell then returns true, so loops end without failing.
     */
    protected boolean traverse(CheckCell to, EntrySide from) {
        // A marked cell is still walked as usual; it only raises hasHoles.
        if (to.isMarked()) {
            hasHoles = true;
        }

        if (isEndpoint(to)) {
            to.markVisited();
            Log.d("ANSWER_CHECKER_M_NEXT", "Reach source or receiver " + (to.toString()));
            return true;
        }
        List<Direction> toExits = getExits(to);

        if (toExits == null || toExits.isEmpty()) {
            Log.e("ANSWER_CHECKER_M_NEXT", "No direction to move " + (to.toString()));
            return false;
        }

        if (!canReach(to, toExits, from)) {
            Log.e("ANSWER_CHECKER_M_NEXT", "Move here was impossible " + (to.toString()));
            return false;
        }

        if (to.isVisited()) {
            Log.e("ANSWER_CHECKER_M_NEXT", "This cell already visited - Loop" + (to.toString()));
            return true;
        }

        // The flag is set before recursing, so a cycle that leads back here stops at the visited
        // test.
        to.markVisited();

        path.add(to.getCell());

        boolean resultCorrect = traverseExits(to, toExits, from);

        Log.e("ANSWER_CHECKER_M_NEXT", "End of move - move result = " + resultCorrect + " " + to.toString());
        return resultCorrect;
    }

    /**
     * Follows each exit except the entry side, and every one of them must lead to a cell that
     * traverse accepts, so any open end fails the whole walk.
     */
    protected boolean traverseExits(CheckCell from, List<Direction> toExits, EntrySide fromSide) {

        for (Direction dir : toExits) {
            CheckCell nextCell = null;
            // Skip back entrance cell
            if (fromSide.matchesDirection(dir)) {
                continue;
            }

            if (dir == Direction.LEFT) {
                nextCell = cellLeft(from);
            } else if (dir == Direction.RIGHT) {
                nextCell = cellRight(from);
            } else if (dir == Direction.UP) {
                nextCell = cellBelow(from);
            } else if (dir == Direction.DOWN) {
                nextCell = cellAbove(from);
            }

            // A missing neighbour, including a cell with type code 0, means a pipe leads nowhere.
            // The walk fails at once and later exits of this cell are not visited.
            boolean nextExist = nextCell != null;
            if (!nextExist) {
                Log.e("ANSWER_CHECKER_PERF_M", "No cell at direction " + dir.name() + " " + from.toString());
                return false;
            }

            // The next cell is entered from the side opposite dir; the first false result stops
            // the remaining exits.
            if (!traverse(nextCell, EntrySide.opposite(dir))) {
                return false;
            }
        }

        return true;
    }
}
