/*
 * Drives MainActivity through its startup under Robolectric. The loader view is visible right
 * after setup. After the 7500 ms passed to Screen.run, the continue text is enabled and shows its
 * label. A click on it hides the loader and shows the view pager with two pages, with the
 * ringtones page as the active mode.
 */
package com.landetor.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.landetor.ringtones.custom.views.loader.LoaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithLoaderAndShowsPagerAfterContinue() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoaderView loader = activity.getLoaderView();
        TextView continueTxt = activity.findViewById(R.id.continueTxt);
        assertTrue(loader.isVisible());
        // The continue text is checked only after this wait, so it only has to be enabled by then,
        // not at setup.
        Screen.run(activity, 7500);
        assertTrue(continueTxt.isEnabled());
        assertEquals(activity.getString(R.string.continue_label), continueTxt.getText().toString());

        continueTxt.performClick();
        Screen.run(activity, 500);
        assertFalse(loader.isVisible());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The adapter must hold two pages, and the active mode is read from the activity's own
        // field, not from the pager's current item.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(MainActivity.ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT, activity.getActive_mode_in_view_pager());
    }
}
