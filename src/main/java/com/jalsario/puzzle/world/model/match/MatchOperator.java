package com.jalsario.puzzle.world.model.match;

import android.graphics.RectF;

/**
 * An operator on a 2x2 block of grid cells (rects[column][row]). type: 0 +, 1 -, 2 *, 3 =. For +
 * and - the match is the movable vertical stroke (activeRect) over the fixed horizontal one
 * (inactiveRect): laid for +, empty for -.
 */
public class MatchOperator {

    private final MatchCell startCell;
    private int type;
    private final RectF[][] rects;
    private final RectF inactiveRect;
    private final RectF activeRect;
    private final Match match;

    public MatchOperator(MatchCell startCell, int type, RectF[][] rects) {
        this.startCell = startCell;
        this.type = type;
        this.rects = rects;
        RectF area = new RectF(rects[0][0]);
        area.union(rects[1][1]);
        float w = rects[0][0].width();
        float cx = area.centerX();
        float cy = area.centerY();
        inactiveRect = new RectF(cx - w * 0.4f, cy - w * 0.1f, cx + w * 0.4f, cy + w * 0.1f);
        activeRect = new RectF(cx - w * 0.1f, cy - w * 0.4f, cx + w * 0.1f, cy + w * 0.4f);
        match = new Match(activeRect, new RectF(cx - w * 0.3f, cy - w * 0.4f, cx + w * 0.3f, cy + w * 0.4f), type == 0 ? 1 : 0);
    }

    public MatchCell getStartCell() {
        return startCell;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RectF[][] getRects() {
        return rects;
    }

    public RectF getInactiveRect() {
        return inactiveRect;
    }

    public RectF getActiveRect() {
        return activeRect;
    }

    public Match getMatch() {
        return match;
    }
}
