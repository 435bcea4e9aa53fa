package com.landetor.template;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -Pstart test), not a test: starts the app as the manifest declares it,
 * runs the loader, taps continue (and the house ad's continue), prints the texts on screen and
 * writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs 7500 ms before the loader's texts are printed, then continue is tapped.
        Screen.run(activity, 7500);
        System.out.println("Loader: " + Screen.texts(activity.getLoaderView()));
        ((TextView) activity.findViewById(R.id.continueTxt)).performClick();
        Screen.run(activity, 500);
        System.out.println("After continue: " + Screen.texts(activity.getWindow().getDecorView()));
        // The house ad comes up after continue and is closed to reach the main screen.
        Screen.closeHouseAd(activity);
        Screen.run(activity, 500);
        System.out.println("Screen: " + Screen.texts(activity.getWindow().getDecorView()));
        // Written relative to the working directory.
        Screen.screenshot(activity, "target/screenshot.png");
        System.out.println("Screenshot: target/screenshot.png");
    }
}
