/*
 * Draws through a TextureView on a separate render thread whose life follows the surface. Once the
 * surface is available, the subclass prepares for its size through onSurfaceReady, and only then
 * is a GameRenderThread built around this view and started with running and drawing enabled. On
 * destruction onSurfaceDestroyed runs first, then the thread is told to stop and is joined, so it
 * has exited before the surface goes away.
 */
package com.jalsario.puzzle.world.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.jalsario.puzzle.world.game.GameRenderThread;

public abstract class RenderTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    protected GameRenderThread renderThread;

    public RenderTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    protected void configure() {
        // Not opaque, so transparent pixels show whatever lies behind the view.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    protected abstract void onSurfaceReady(int width, int height);

    protected abstract void onSurfaceDestroyed();

    public abstract void drawFrame(Canvas canvas);

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        onSurfaceReady(width, height);
        renderThread = new GameRenderThread(this);
        renderThread.setRunning(true);
        renderThread.setDrawEnabled(true);
        renderThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        onSurfaceDestroyed();

        if (renderThread.isAlive()) {
            renderThread.setRunning(false);
            // ждём завершения потока
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Вызывается при обновлении контента поверхности
    }
}
