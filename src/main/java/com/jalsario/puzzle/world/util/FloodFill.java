/*
 * Tests whether two grid points are joined by a chain of 4-adjacent points drawn from a given
 * list, using a breadth-first search. isConnected seeds the frontier with the start point. Through
 * findNeighbors and findPoint, it collects each frontier point's unvisited left, right, above and
 * below neighbours from the list, and repeats layer by layer until a round finds nothing new. The
 * visited and frontier lists are static and cleared on each call, so calls must not overlap.
 */
package com.jalsario.puzzle.world.util;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class FloodFill {
    /**
     * Points already expanded in the current search; Point.equals compares coordinates, so
     * contains() matches copies too.
     */
    private static List<Point> visited = new ArrayList<>();
    private static List<Point> frontier = new ArrayList<>();

    /**
     * Returns the first point in list at (x, y) that is not in visited. Points still in the
     * frontier are not excluded, so two adjacent frontier points find each other again. They are
     * moved to visited before the next round, so the search still ends.
     */
    private static Point findPoint(List<Point> list, int x, int y) {
        for (Point point : list) {
            if (point.x == x && point.y == y && !visited.contains(point)) {
                return point;
            }
        }

        return null;
    }

    /**
     * Collects up to four neighbours in the order left, right, above, below; y + 1 counts as
     * below.
     */
    private static List<Point> findNeighbors(List<Point> list, Point point) {
        List<Point> result = new ArrayList<>();
        Point[] neighbors = new Point[4];
        neighbors[0] = findLeft(list, point);
        neighbors[1] = findRight(list, point);
        neighbors[2] = findAbove(list, point);
        neighbors[3] = findBelow(list, point);

        for (Point neighbor : neighbors) {
            if (neighbor != null) {
                result.add(neighbor);
            }
        }

        return result;
    }

    // Expands layer by layer from start; true if end is reached in any layer.
    public static boolean isConnected(Point start, Point end, List<Point> knownParts) {
        visited.clear();
        frontier.clear();
        // The start point need not be in knownParts; it is only ever searched from.
        frontier.add(start);
        boolean hasNewNeighbors = true;

        while (hasNewNeighbors) {
            List<Point> newNeighbors = new ArrayList<>();

            for (Point point : new ArrayList<>(frontier)) {
                newNeighbors.addAll(findNeighbors(knownParts, point));
            }

            if (!newNeighbors.isEmpty()) {
                // The last layer reached is never moved into visited, so it stays in frontier.
                visited.addAll(frontier);
                frontier.clear();
                frontier.addAll(newNeighbors);
            } else {
                hasNewNeighbors = false;
            }
        }

        // The final layer is checked too. Example: with start equal to end and an empty list, no
        // round adds anything, frontier stays [start], and the result is true.
        return visited.contains(end) || frontier.contains(end);
    }

    private static Point findBelow(List<Point> list, Point point) {
        return findPoint(list, point.x, point.y + 1);
    }

    private static Point findLeft(List<Point> list, Point point) {
        return findPoint(list, point.x - 1, point.y);
    }

    private static Point findRight(List<Point> list, Point point) {
        return findPoint(list, point.x + 1, point.y);
    }

    private static Point findAbove(List<Point> list, Point point) {
        return findPoint(list, point.x, point.y - 1);
    }
}
