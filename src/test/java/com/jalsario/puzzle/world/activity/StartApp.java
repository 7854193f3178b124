/*
 * Runs the app under Robolectric on a 360x640 dp extra-high-density screen with native graphics,
 * so views really paint into a bitmap. The test starts the menu through Screens and waits until
 * the games list stops animating. It then prints the screen's class and texts, and draws the whole
 * window. If a dialog is up, its texts are printed too and it is painted over a dimmed copy of the
 * screen. The result is written as a PNG, and tearDown hands cleanup to Screens.destroyAll.
 */
package com.jalsario.puzzle.world.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalsario.puzzle.world.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches the app as the launcher does, waits for the games list,
 * prints what the screen shows and writes it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void start() throws Exception {
        MenuActivity menu = Screens.startApp();
        // The list fades its rows in as they are inserted: draw once that has finished.
        Screens.idleUntil(() -> !Screens.list(menu, R.id.gamesRecyclerView).isAnimating());
        // The decor view is the root of the activity window, so drawing it paints every view on
        // the screen rather than only the content layout.
        View screen = menu.getWindow().getDecorView();
        System.out.println("Screen: " + menu.getClass().getSimpleName());
        for (String text : Screens.texts(screen)) {
            System.out.println("  " + text);
        }
        // ARGB_8888 keeps full colour and alpha; at xhdpi, 2 pixels per dp, the 360x640 dp
        // qualifier gives a window of about 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Only the latest dialog is looked at, and the isShowing check skips one that was already
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("Dialog: " + dialog.getClass().getSimpleName());
            for (String text : Screens.texts(dialogView)) {
                System.out.println("  " + text);
            }
            // Alpha 153 of 255 is 60% black, laid over the screen to imitate the dim behind a
            // dialog before the dialog's own view is drawn on top.
            canvas.drawARGB(153, 0, 0, 0);
            dialogView.draw(canvas);
        }
        File png = new File("target/start-screen.png");
        // Creates the target directory when it does not exist yet, since FileOutputStream will not
        // create parent folders.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
