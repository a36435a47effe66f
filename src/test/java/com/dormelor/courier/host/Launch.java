/*
 * Launches the app's launcher activity with Robolectric, lets the main looper settle, then draws
 * the window into a bitmap and writes it as a PNG. It then prints the activity's name and title,
 * the visible texts in tree order, and the activity it asked to start, if any. Native graphics
 * mode makes the draw produce real pixels.
 */
package com.dormelor.courier.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Robolectric doing the host's part for the start command (run by Start, not by the test suite):
 * launches the manifest's launcher activity as Android would, leaves a picture of its screen in
 * target/first-screen.png and prints the texts it shows and the screen it opens next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // The manifest must declare a launcher activity; without one this intent is null.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, postCreate, resume and visible, and
        // passing the launcher intent makes getIntent() return it.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        // Each idle() runs only what is already queued. About one second of rounds gives other
        // threads time to post results back.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View root = activity.getWindow().getDecorView();
        // The decor view has a size only after setup laid it out; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist.
        File png = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        printTexts(root);
        System.out.println("picture: " + png.getAbsolutePath());
        // Gives null when nothing was started; implicit intents have no component and are not
        // printed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("opens next: " + next.getComponent().getShortClassName());
        }
    }

    /**
     * Walks the tree depth-first. isShown() is false if the view or any ancestor is not visible,
     * so hidden subtrees are skipped whole. Buttons and edit fields are TextViews, so their text
     * prints too.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
