/*
 * Runs both as a JUnit test and as a plain program: main hands the class to JUnitCore, prints each
 * failure's trace and turns the result into the exit code. The single test builds the main menu,
 * walks its view tree depth first through print, then draws the laid-out decor view into a bitmap
 * of the same size.
 */
package magic.space;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import magic.space.contexts.MainMenuActivity;
import magic.space.stubs.RadioStation;

/**
 * Starts the app, MainMenuActivity, under Robolectric (the Android host here) with the stand-in
 * radio station running, prints its view tree and saves a screenshot to target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        // Set before runClasses, so the Robolectric runner sees it when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        RadioStation station = new RadioStation();
        // The station is prepared before the activity is built, so the menu's setup already finds
        // it in use.
        station.useAsProxy();
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        View root = menu.getWindow().getDecorView();
        print(root, "");

        // setup has laid out the window, so width and height are above zero, which createBitmap
        // requires.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, resolved against the working directory, and the target directory
        // must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-menu.png");
        station.close();
    }

    private static void print(View view, String indent) {
        // Only positive ids are looked up; a view without one (NO_ID is -1) prints no name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Buttons are TextViews too, so their labels print.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level is indented two more spaces than its parent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
