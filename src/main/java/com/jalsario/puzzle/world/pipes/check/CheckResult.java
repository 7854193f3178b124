/*
 * The three outcomes PipeChecker.check can return for a pipe layout.
 */
package com.jalsario.puzzle.world.pipes.check;

public enum CheckResult {
    RESULT_OK,
    HOLES_AVAILABLE,
    WRONG_PATH,
}
