/*
 * Robolectric tests of MainActivity's search overlay, which opens from the header of either pager
 * page. Each test builds the activity through the loader and house ad with start, then opens the
 * overlay and types a term with search. The field's filter runs on its own thread, so waitFor and
 * tapHit advance frames until results arrive, then click a suggestion row. Assertions then check
 * which screen is shown, the header title, which dialog fragment is attached, and where Back
 * leads.
 */
package com.landetor.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.landetor.ringtones.custom.views.dialogs.DialogPleaseDownloadCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

/**
 * The search overlay over the pager, opened from either page's header.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set by start; every other helper reads views through it, so each test calls start first.
     */
    MainActivity activity;

    /**
     * The order matters: passLoader taps continue, and only then may the house ad appear;
     * closeHouseAd clicks only when its label is shown.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.passLoader(activity);
        Screen.closeHouseAd(activity);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Searches only below the parent, so a child id such as R.id.title resolves to the copy inside
     * the given header.
     */
    private View in(int parentId, int id) {
        return view(parentId).findViewById(id);
    }

    private void tap(View view) {
        // Asserting visibility first makes a tap on a hidden view fail the test rather than pass
        // silently; the 600 ms that follow are six drawn frames, enough for the overlay's view
        // animations.
        assertTrue(view.isShown());
        view.performClick();
        Screen.run(activity, 600);
    }

    private String title(int headerId) {
        return ((TextView) in(headerId, R.id.title)).getText().toString();
    }

    /** Taps the page header's search icon. */
    private void openSearch(int headerId) {
        tap(in(headerId, R.id.search_icon_standard_header));
        assertTrue(view(R.id.search_header_view).isShown());
        assertTrue(view(R.id.keyboard_click_blocker).isShown());
        assertEquals(View.VISIBLE, in(R.id.keyboard_click_blocker, R.id.empty_state_image).getVisibility());
    }

    /**
     * Setting the text starts the filter, but results come later, so callers follow with waitFor
     * or tapHit.
     */
    private void search(int headerId, String term) {
        openSearch(headerId);
        ((TextView) view(R.id.autoCompleteTextView1)).setText(term);
    }

    /** Lets frames pass until the condition holds; the filter runs on its own thread. */
    private void waitFor(java.util.function.BooleanSupplier condition) {
        // The deadline is wall-clock because the filter thread runs in real time; virtual time
        // alone would never finish it. Each round advances 50 ms of virtual time, which is one
        // drawn frame.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Screen.run(activity, 50);
        }
    }

    /**
     * Taps the row of the suggestion list that shows this name. Robolectric reports the app's
     * window as gone, so the text field cannot drop its list down by itself once the results
     * arrive; the test does it, as the field does on a device.
     */
    private void tapHit(String name) {
        final AutoCompleteTextView field = (AutoCompleteTextView) view(R.id.autoCompleteTextView1);
        waitFor(() -> field.getAdapter().getCount() > 0);
        // The popup only gets its rows after showDropDown, and they exist as children only once
        // the popup's root is measured and laid out below.
        field.showDropDown();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getListView();
        View root = list.getRootView();
        // AT_MOST lets the popup take the height of its rows, up to the screen height, instead of
        // being stretched to the whole screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(Screen.WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Screen.HEIGHT, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(name)) {
                // ListView children are only the visible rows, so the adapter position is the
                // first visible position plus the child index; for example, first visible 2 and
                // child 1 give position 3.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                Screen.run(activity, 600);
                return;
            }
        }
        // The failure message lists every text the popup showed, which makes a misspelt or missing
        // hit easy to spot.
        fail("no hit " + name + " in " + Screen.texts(list));
    }

    private void assertSearchClosed() {
        assertFalse(view(R.id.search_header_view).isShown());
        assertEquals(View.GONE, view(R.id.keyboard_click_blocker).getVisibility());
    }

    @Test
    public void aRingtoneHitOpensItAndBackReturnsToTheScreenBeforeTheSearch() {
        // Called before the activity is built, so its effect is already in place when the app
        // loads.
        RingtonesPageTest.downloadNature();
        start();
        // Opening the explore screen first gives Back a screen other than the default to return
        // to.
        tap(in(R.id.ringtones_footer_view, R.id.explore_button));

        search(R.id.ringtones_header_view, "forest");
        tapHit("Forest Rain");
        assertSearchClosed();
        assertTrue(view(R.id.single_ringtone_view).isShown());
        assertEquals("Forest Rain", title(R.id.ringtones_header_view));

        // Back from the opened hit goes to the screen shown before the search, not back into the
        // overlay.
        activity.onBackPressed();
        Screen.run(activity, 600);
        assertTrue(view(R.id.ringtones_explore_view).isShown());
        assertEquals(activity.getString(R.string.explore_label), title(R.id.ringtones_header_view));
    }

    @Test
    public void aHitFromACategoryNotDownloadedLeadsToItsDownload() {
        start();
        search(R.id.ringtones_header_view, "synth");
        tapHit("Synth Pulse");
        assertSearchClosed();
        assertFalse(view(R.id.single_ringtone_view).isShown());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DialogPleaseDownloadCategory.DOWNLOAD_DIALOG_TAG));

        // a locked premium category's hit offers its unlock instead
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogPleaseDownloadCategory.DOWNLOAD_DIALOG_TAG)).dismiss();
        Screen.run(activity, 300);
        search(R.id.ringtones_header_view, "golden");
        tapHit("Golden Melody");
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG));
    }

    @Test
    public void aTermWithoutHitsShowsNoResultsAndBackClosesTheSearchFirst() {
        start();
        search(R.id.ringtones_header_view, "zzqx");
        // The empty-state image turns INVISIBLE rather than GONE while the no-results view shows.
        waitFor(() -> in(R.id.keyboard_click_blocker, R.id.no_results_found).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, in(R.id.keyboard_click_blocker, R.id.empty_state_image).getVisibility());

        activity.onBackPressed();
        Screen.run(activity, 600);
        assertSearchClosed();
        // Back first closes the overlay and leaves the activity running.
        assertFalse(activity.isFinishing());
        assertTrue(view(R.id.popular_ringtones_view).isShown());
    }

    @Test
    public void aWallpaperHitOpensIt() {
        start();
        ((ViewPager) view(R.id.view_pager)).setCurrentItem(1, true);
        // setCurrentItem scrolls smoothly, so a full second passes before the wallpapers header is
        // used.
        Screen.run(activity, 1000);

        // a term without hits leaves nothing for the keyboard's Search key to open
        search(R.id.header_view_wallpapers, "grey");
        final AutoCompleteTextView field = (AutoCompleteTextView) view(R.id.autoCompleteTextView1);
        // Waiting for the "grey" hits first makes the "wave" change a second filtering pass, so
        // the no-results state comes from that term.
        waitFor(() -> field.getAdapter().getCount() > 0);
        field.setText("wave");
        waitFor(() -> in(R.id.keyboard_click_blocker, R.id.no_results_found).getVisibility() == View.VISIBLE);
        // The key event plays the keyboard's Search key; with no hits, no wallpaper screen opens.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Screen.run(activity, 600);
        assertFalse(view(R.id.single_wallpaper_view).isShown());

        field.setText("night");
        tapHit("Night Street");
        assertSearchClosed();
        assertTrue(view(R.id.single_wallpaper_view).isShown());
        assertEquals("Night Street", title(R.id.header_view_wallpapers));

        activity.onBackPressed();
        Screen.run(activity, 600);
        assertEquals(activity.getString(R.string.app_name), title(R.id.header_view_wallpapers));
    }

    @Test
    public void aPageChangeWhileSearchingSearchesTheNewPage() {
        start();
        openSearch(R.id.ringtones_header_view);
        // the tab strip stays above the search
        ((TabLayout) view(R.id.tab_layout)).getTabAt(1).select();
        Screen.run(activity, 1000);
        ((TextView) view(R.id.autoCompleteTextView1)).setText("night");
        tapHit("Night Street");
        assertTrue(view(R.id.single_wallpaper_view).isShown());
        assertEquals("Night Street", title(R.id.header_view_wallpapers));
    }
}
