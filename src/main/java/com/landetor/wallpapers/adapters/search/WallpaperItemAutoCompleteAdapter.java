/*
 * Feeds an autocomplete dropdown for wallpaper search. The Filter's performFiltering asks the
 * wallpaper database for wallpapers whose names contain the typed text. publishResults then swaps
 * in those results, remembers the term, switches MainActivity's keyboard click blocker mode and
 * notifies the view. getView inflates or reuses a row and colours the part of the name matching
 * the remembered term. resultList and lastSerachTerm are shared between publishResults and
 * getView.
 */
package com.landetor.wallpapers.adapters.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.landetor.ringtones.custom.views.keyboardclickblocker.KeyBoardClickBlocker;
import com.landetor.ringtones.custom.views.searchheader.SearchHeaderView;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class WallpaperItemAutoCompleteAdapter extends BaseAdapter implements Filterable {


    private static final int MAX_RESULTS = 10;
    private Context context;
    private ArrayList<WallpaperRecyclerModel> resultList = new ArrayList<>();
    /**
     * Set only when a non-empty result list is published.
     */
    String lastSerachTerm;

    public WallpaperItemAutoCompleteAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public WallpaperRecyclerModel getItem(int pos) {
        return resultList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The row position doubles as the item id.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated only when none is passed in.
        if (convertView == null) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater
                    .inflate(R.layout.wallpaper_search_list_item, parent, false);
        }

        WallpaperRecyclerModel autoCompleteWallpaperModel = getItem(position);

        String nameWhole = autoCompleteWallpaperModel.getImageName();
        // Both strings are lower-cased with Locale.ENGLISH, so the match ignores case and does not
        // depend on the device locale.
        String valueLower = nameWhole.toLowerCase(Locale.ENGLISH);
        // lastSerachTerm is set with the shown results, so it is non-null and matches them by the
        // time rows are drawn.
        String mWordLower = lastSerachTerm.toLowerCase(Locale.ENGLISH);
        // For example, the name "Blue Sky" with the term "sky" gives start 5 and end 8, so "Sky"
        // is coloured; the span covers start up to but not including end.
        int start_index = valueLower.indexOf(mWordLower);
        int end_index = mWordLower.length() + start_index;

        // Highlight the matched search term inside the wallpaper name
        try {
            Spannable spannable = new SpannableString(nameWhole);
            // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge
            // of the span.
            spannable.setSpan(new ForegroundColorSpan(
                    ContextCompat.getColor(AppClass.getAppContext(), R.color.search_term_highlight_color)), start_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ((TextView) convertView.findViewById(R.id.wallpaper_name))
                    .setText(spannable);
            ((TextView) convertView.findViewById(R.id.wallpaper_category))
                    .setText(context.getString(R.string.wallpapers_tab_label)
                            + " / " +
                            Utils.ReturnLocalizedWallaperCategoryName(
                                    getItem(position).getCategoryID(),
                                    context));
        } catch (Exception e) {

        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves FilterResults empty with count 0, which publishResults
                // treats as no results.
                if (constraint != null) {

                    ArrayList<WallpaperRecyclerModel> foundWallpapersList = findWallapers(context, constraint.toString());

                    filterResults.values = foundWallpapersList;
                    // The count is what publishResults tests to decide between the results branch
                    // and the empty branch.
                    filterResults.count = foundWallpapersList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. A non-empty result replaces the shown list; an empty one
                // clears it and invalidates the dropdown.
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<WallpaperRecyclerModel>) results.values;
                    lastSerachTerm = constraint.toString();
                    MainActivity.mainActivityInstance.SetAppropriateModeForKeyboardKeyBlocker(
                            KeyBoardClickBlocker.KEYBOARD_CLICK_BLOCKER_MODE_ENUM.RESULTS_FOUND
                    );
                    notifyDataSetChanged();
                } else {
                    resultList = new ArrayList<>();

                    // A static flag in SearchHeaderView suppresses the mode change once. It is
                    // reset just below on every empty publish, so it covers only a single empty
                    // publish.
                    if (!SearchHeaderView.blockShowingImageScreensForExplanation) {
                        // A typed term with no matches selects NO_RESULTS_FOUND; a null or empty
                        // term selects NO_SEARCH_TERM_ENTERED.
                        if (constraint != null && !constraint.equals("")) {
                            MainActivity.mainActivityInstance.SetAppropriateModeForKeyboardKeyBlocker(
                                    KeyBoardClickBlocker.KEYBOARD_CLICK_BLOCKER_MODE_ENUM.NO_RESULTS_FOUND
                            );
                        } else {
                            MainActivity.mainActivityInstance.SetAppropriateModeForKeyboardKeyBlocker(
                                    KeyBoardClickBlocker.KEYBOARD_CLICK_BLOCKER_MODE_ENUM.NO_SEARCH_TERM_ENTERED
                            );
                        }
                    }
                    SearchHeaderView.blockShowingImageScreensForExplanation = false;
                    // Tells the attached AdapterView that the previous data is no longer valid,
                    // rather than merely changed.
                    notifyDataSetInvalidated();

                }
            }
        };
    }

    /**
     * Delegates the name search to the app's wallpaper database. It runs from performFiltering, on
     * the filter's worker thread.
     */
    private ArrayList<WallpaperRecyclerModel> findWallapers(Context context, String searchTerm) {

        return AppClass.getWallapersDatabase().ReturnAllWallapersContainimgSerachTermInName(context, searchTerm);
    }

}
