/*
 * Draws a pie chart in which each game's slice is its share of the summed progress of all games
 * with positive progress, with a white hub marked "%" and a white rim. Beside it, two columns list
 * every game as a coloured circle with its progress percentage next to its upper-cased name.
 * setGames must run first: it computes the slice angles and splits the games into leftGames and
 * rightGames, which onDraw only reads. onDraw recomputes the centre and radius only when the view
 * size changes.
 */
package com.jalsario.puzzle.world.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.GameListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProgressView extends View {

    private RectF arcBounds;
    private Paint paint;
    /**
     * Sweep angle in degrees per game, kept in insertion order so slices follow the input list;
     * games without positive progress are absent.
     */
    private Map<GameListItem, Float> gameProgress;
    private List<GameListItem> leftGames, rightGames;
    private float centerY, centerX, radius;
    private int lastWidth, lastHeight;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcBounds = new RectF();
        paint = new Paint();
        gameProgress = new LinkedHashMap<>();
        leftGames = new ArrayList<>();
        rightGames = new ArrayList<>();
        initPaint();
    }

    /**
     * Uses the system display density rather than the view's own resources.
     */
    public static float dpToPx(float dp) {
        return (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.carlito_bold));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private int compareByName(GameListItem left, GameListItem right) {
        String rightText = getResources().getString(right.getGame().getName()).toUpperCase();
        String leftText = getResources().getString(left.getGame().getName()).toUpperCase();
        // Compares rendered widths with the arguments swapped, so sorting puts the widest name
        // first; the result depends on the paint's current text size and typeface.
        return Float.compare(paint.measureText(rightText), paint.measureText(leftText));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (getWidth() != lastWidth || getHeight() != lastHeight) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            centerX = lastWidth * 0.5f;
            centerY = lastHeight * 0.5f;
            // A quarter of the width or half the height, whichever is smaller; an 800x300 view
            // gives centre (400, 150) and radius min(200, 150) = 150.
            radius = Math.min(centerX * 0.5f, centerY);
            arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        }
        paint.setStyle(Paint.Style.FILL);

        float currentAngle = 0f;
        for (GameListItem gameListItem : gameProgress.keySet()) {
            paint.setColor(gameListItem.getGame().getColor());
            float sweepAngle = gameProgress.get(gameListItem);
            // Angles start at 3 o'clock and grow clockwise; each wedge begins where the previous
            // one ended, and since the sweeps sum to 360 the wedges fill the circle.
            canvas.drawArc(arcBounds, currentAngle, sweepAngle, true, paint);
            currentAngle += sweepAngle;
        }
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dpToPx(1));
        currentAngle = 0f;
        // Second pass draws a white spoke at each slice's start angle, on top of all the wedges.
        for (GameListItem gameListItem : gameProgress.keySet()) {
            float lineEndX = centerX + radius * (float) Math.cos(Math.toRadians(currentAngle));
            float lineEndY = centerY + radius * (float) Math.sin(Math.toRadians(currentAngle));
            canvas.drawLine(centerX, centerY, lineEndX, lineEndY, paint);
            currentAngle += gameProgress.get(gameListItem);
        }

        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, centerY, radius * 0.2f, paint);

        paint.setColor(Color.parseColor("#c45b82"));
        paint.setTextSize(radius * 0.3f);
        canvas.drawText("%", centerX, centerY + radius * 0.1f, paint);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(4));
        canvas.drawCircle(centerX, centerY, radius, paint);

        // Rows are sized by the longer column, so both columns share one row height and that
        // column fills the view height.
        float itemHeight = (float) getHeight() / Math.max(leftGames.size(), rightGames.size());

        float iconRadius = 0.45f * itemHeight;
        float textSize = 0.5f * itemHeight;

        paint.setStyle(Paint.Style.FILL);
        float smallDisplacementWidth = dpToPx(5);
        // The icon circle's centre sits one radius plus 5 dp from the left edge; names start after
        // the full diameter plus a further 4 dp.
        float startGamePosX = iconRadius + smallDisplacementWidth;
        float gameNamePosX = 2 * iconRadius + dpToPx(4) + smallDisplacementWidth;

        float gameIconPosY = itemHeight * 0.5f;
        float gameStartNamePosY = gameIconPosY + 0.15f * itemHeight;

        for (GameListItem game : leftGames) {
            paint.setColor(game.getGame().getColor());
            canvas.drawCircle(startGamePosX, gameIconPosY, iconRadius, paint);
            paint.setColor(Color.WHITE);

            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(getResources().getString(game.getGame().getName()).toUpperCase(),
                    gameNamePosX, gameStartNamePosY, paint);
            paint.setTextSize(0.3f * itemHeight);
            paint.setTextAlign(Paint.Align.CENTER);
            // Locale.US fixes the decimal point, e.g. progress 0.1234 prints as 12.34%.
            canvas.drawText(String.format(Locale.US, "%.2f%%",
                    game.getGame().getCurrentProgress() * 100),
                    startGamePosX, gameIconPosY + 0.1f * itemHeight, paint);

            gameIconPosY += itemHeight;
            gameStartNamePosY += itemHeight;
        }
        gameIconPosY = itemHeight * 0.5f;
        gameStartNamePosY = gameIconPosY + 0.15f * itemHeight;
        // Mirrors both x positions about the view width; with right alignment the names end just
        // left of the icons.
        gameNamePosX = getWidth() - gameNamePosX;
        startGamePosX = getWidth() - startGamePosX;
        for (GameListItem game : rightGames) {
            paint.setColor(game.getGame().getColor());
            canvas.drawCircle(startGamePosX, gameIconPosY, iconRadius, paint);
            paint.setColor(Color.WHITE);

            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(getResources().getString(game.getGame().getName()).toUpperCase(),
                    gameNamePosX, gameStartNamePosY, paint);
            paint.setTextSize(0.25f * itemHeight);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.format(Locale.US, "%.2f%%",
                    game.getGame().getCurrentProgress() * 100),
                    startGamePosX, gameIconPosY + 0.1f * itemHeight, paint);

            gameIconPosY += itemHeight;
            gameStartNamePosY += itemHeight;
        }
    }

    public void setGames(List<GameListItem> gameList) {
        gameProgress.clear();
        List<GameListItem> adapterList = new ArrayList<>();
        List<GameListItem> progressList = new ArrayList<>();
        float totalProgress = 0f;
        for (GameListItem game : gameList) {
            // Entries without a game are dropped from both the chart and the columns.
            if (game.getGame() == null) {
                continue;
            }
            adapterList.add(game);
            if (game.getGame().getCurrentProgress() > 0f) {
                totalProgress += game.getGame().getCurrentProgress();
                progressList.add(game);
            }
        }
        for (GameListItem game : progressList) {
            // Progress 0.2 and 0.6 give a total of 0.8 and sweeps of 90 and 270 degrees; when no
            // game has positive progress this list is empty and no division happens.
            float sweepAngle = (game.getGame().getCurrentProgress() / totalProgress) * 360f;
            gameProgress.put(game, sweepAngle);
        }

        paint.setStyle(Paint.Style.FILL);
        // Fixed text size so compareByName measures every name at the same scale, whatever size
        // the last draw left on the paint.
        paint.setTextSize(100f);

        Collections.sort(adapterList, (leftGame, rightGame) -> compareByName(leftGame, rightGame));

        List<GameListItem> leftList = new ArrayList<>();
        List<GameListItem> rightList = new ArrayList<>();
        List<GameListItem> rightSecondList = new ArrayList<>();
        List<GameListItem> leftSecondList = new ArrayList<>();

        // Distribute the games over four columns; the last group may be incomplete
        for (int i = 0; i < adapterList.size(); i += 4) {
            // The sorted order is dealt round-robin as left, right, left-second, right-second.
            leftList.add(adapterList.get(i));
            if (i + 1 < adapterList.size()) {
                rightList.add(adapterList.get(i + 1));
            }
            if (i + 2 < adapterList.size()) {
                leftSecondList.add(adapterList.get(i + 2));
            }
            if (i + 3 < adapterList.size()) {
                rightSecondList.add(adapterList.get(i + 3));
            }
        }
        leftGames = leftList;
        // Reversing the second lists before appending puts the narrowest names in the middle rows
        // and the widest at top and bottom; eight games A to H, widest first, give leftGames A, E,
        // G, C and rightGames B, F, H, D.
        Collections.reverse(leftSecondList);
        leftGames.addAll(leftSecondList);
        rightGames = rightList;
        Collections.reverse(rightSecondList);
        rightGames.addAll(rightSecondList);
    }
}
