package com.landetor.template;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs an activity's screen the way a device does: frames drawn while virtual time passes. */
public final class Screen {

    /**
     * Size in pixels of the virtual screen; every frame is measured and laid out to exactly this,
     * and the tests' own measures use it too.
     */
    static final int WIDTH = 720;
    static final int HEIGHT = 1280;
    /**
     * Virtual milliseconds between drawn frames.
     */
    static final long FRAME = 100;

    private Screen() {
    }

    /** Runs the loader and taps its continue label. */
    public static void passLoader(Activity activity) {
        // 7500 ms of virtual time is 75 drawn frames before the continue label is tapped.
        run(activity, 7500);
        activity.findViewById(R.id.continueTxt).performClick();
        run(activity, 500);
    }

    /** Closes the full-screen house ad that follows the loader when no interstitial is loaded. */
    public static void closeHouseAd(Activity activity) {
        View label = activity.findViewById(R.id.tap_to_continue_label);
        if (label.isShown()) {
            label.performClick();
            run(activity, 500);
        }
    }

    /** Lets ms of virtual time pass, laying out and drawing a frame every FRAME ms (view animations run on draw). */
    public static void run(Activity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // A run of 0 ms or less neither idles the looper nor draws.
        for (long t = 0; t < ms; t += FRAME) {
            // The last step is cut short so the total is exact: run(activity, 250) idles 100, 100,
            // then 50.
            ShadowLooper.idleMainLooper(Math.min(FRAME, ms - t), TimeUnit.MILLISECONDS);
            // Drawing after each idle is what moves view animations on.
            draw(decor, bitmap);
        }
    }

    private static void draw(View decor, Bitmap bitmap) {
        // EXACTLY fixes the decor to the screen size whatever its content asks for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        decor.draw(new Canvas(bitmap));
    }

    /**
     * The shown list row (a child of its RecyclerView) whose ringtone or category name is the
     * given text; rows collapsed to height 0, as removed favourites are, are passed over.
     */
    public static View findRow(View view, String name) {
        if (view instanceof TextView && view.isShown() && name.equals(((TextView) view).getText().toString())
                && (view.getId() == R.id.ringtone_name || view.getId() == R.id.category_name)) {
            View rowView = view;
            // The row is the RecyclerView's direct child, so the name's text must sit somewhere
            // inside a RecyclerView.
            while (!(rowView.getParent() instanceof RecyclerView)) {
                rowView = (View) rowView.getParent();
            }
            // A zero-height match gives null, so the caller's loop goes on to later siblings and
            // can still find a shown row with the same name.
            return rowView.getHeight() > 0 ? rowView : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findRow(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also covers ancestors, so a hidden subtree adds nothing.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws one frame at the current time without letting any time pass, and writes it as a PNG.
     */
    public static void screenshot(Activity activity, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        draw(activity.getWindow().getDecorView(), bitmap);
        // The path needs a parent directory; any missing ones are created.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
