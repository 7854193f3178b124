/*
 * Draws frames on its own thread: while running and drawEnabled are true, each pass locks the
 * view's canvas, draws one frame and posts it. Both flags are volatile, so changes made from
 * another thread reach the loop.
 */
package com.jalsario.puzzle.world.game;

import android.graphics.Canvas;

import com.jalsario.puzzle.world.game.view.RenderTextureView;

public class GameRenderThread extends Thread {

    private final RenderTextureView renderView;
    private volatile boolean running = false;
    private volatile boolean drawEnabled;

    public GameRenderThread(RenderTextureView renderView) {
        this.renderView = renderView;
    }

    public void setRunning(boolean run) {
        running = run;
    }

    public void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    @Override
    public void run() {
        Canvas canvas;
        while (running) {
            canvas = null;
            if (drawEnabled) {
                try {
                    // A null canvas means none is available yet; the thread sleeps 1 ms and
                    // retries on the next pass.
                    if ((canvas = renderView.lockCanvas()) != null) {
                        // Drawing holds the view's monitor, so other code that synchronizes on the
                        // same view can't run during drawFrame.
                        synchronized (renderView) {
                            renderView.drawFrame(canvas);
                        }
                    } else {
                        Thread.sleep(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        renderView.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }
}
