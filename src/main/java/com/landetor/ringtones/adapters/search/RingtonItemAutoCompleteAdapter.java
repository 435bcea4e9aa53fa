/*
 * Feeds the dropdown of a search auto-complete field. The Filter runs the search through the
 * ringtones database on Filter's worker thread. publishResults, on the UI thread, swaps in the new
 * result list, saves the term, puts the keyboard click blocker into one of three modes and
 * notifies the list. getView reuses rows through a tagged ViewHolder and highlights the first
 * case-insensitive match of the saved term in each localized name. It also shows the category and
 * duration, plus a mask on results that are not from a downloaded category.
 */
package com.landetor.ringtones.adapters.search;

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
import com.landetor.ringtones.models.SearchedRingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class RingtonItemAutoCompleteAdapter extends BaseAdapter implements Filterable {


    /**
     * Replaced as a whole in publishResults and never changed in place; it starts empty, so
     * getCount is 0 before the first search.
     */
    private ArrayList<SearchedRingtoneItem> resultList = new ArrayList<>();
    private Context context;


    /**
     * Set with the results on the UI thread and read in getView to find which part of the name to
     * highlight.
     */
    String lastSerachTerm ;


    public RingtonItemAutoCompleteAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public SearchedRingtoneItem getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, so IDs are not tied to a ringtone and change whenever
        // the results change.
        return position;
    }

    static class ViewHolder {

        TextView ringtoneName ;
        TextView ringtoneCategory ;
        TextView ringtoneDurration;

        View  wholeContentWrap;

        View  notDownloadedMask;
    }

    @Override
    public View getView( int position , View convertView  , final ViewGroup parent) {

        ViewHolder holder;

        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_list_item, parent, false);

            holder = new ViewHolder();

            holder.ringtoneName = convertView.findViewById(R.id.ringtone_name);
            holder.ringtoneCategory = convertView.findViewById(R.id.ringtone_category);
            holder.ringtoneDurration = convertView.findViewById(R.id.ringtone_durration);

            holder.wholeContentWrap = convertView.findViewById(R.id.whole_content_wrap);
            holder.notDownloadedMask  = convertView.findViewById(R.id.not_downloaded_mask);

            convertView.setTag(holder);
        }
        else {

            holder = (ViewHolder) convertView.getTag();
        }



        SearchedRingtoneItem searchedRingtoneItem = resultList.get(position);


        String ringtoneName = searchedRingtoneItem.getRingtoneName( MainActivity.currentLocale_two_letter ) ;

        // Both strings are lowercased with a fixed locale, so matching does not depend on the
        // device locale. For example, for the name "Summer Rain" and the term "rain", the index is
        // 7 and the highlight covers 7 to 11.
        String ringtoneNameLowerCase  = ringtoneName.toLowerCase(Locale.ENGLISH);
        String lastSerachTermLowerCase = lastSerachTerm.toLowerCase(Locale.ENGLISH);


        int indexOfSearchTerm  = ringtoneNameLowerCase.indexOf(lastSerachTermLowerCase);


            // A name without the term (index -1) is shown without a highlight.
            try {

                Spannable ringtoneNameSpan = new SpannableString(ringtoneName);
                if (indexOfSearchTerm >= 0) ringtoneNameSpan.setSpan( new ForegroundColorSpan( ContextCompat.getColor(AppClass.getAppContext() , R.color.search_term_highlight_color)), indexOfSearchTerm, indexOfSearchTerm + lastSerachTermLowerCase.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                holder.ringtoneName.setText(ringtoneNameSpan);

                holder.ringtoneCategory.setText( context.getString(R.string.ringtones_tab_label) +  " / " + Utils.ReturnLocalizedCategoryName(searchedRingtoneItem.getCategoryID() , context) );
                holder.ringtoneDurration.setText(  searchedRingtoneItem.getRingtoneDurration()  );

            }
            catch (Exception e) {
            }


        // The mask is shown on results whose category is not downloaded.
        if ( searchedRingtoneItem.isFromDownloadedCategory() ) holder.notDownloadedMask.setVisibility(View.INVISIBLE);
        else  holder.notDownloadedMask.setVisibility(View.VISIBLE);


        return convertView;
    }

    @Override
    public Filter getFilter() {



        return searchFilter;
    }

    Filter searchFilter  =  new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence searchTerm) {


            FilterResults filterResults = new FilterResults();
            // A null term leaves the results at count 0, which publishResults treats as no
            // results.
            if ( searchTerm != null ) {
                ArrayList<SearchedRingtoneItem> ringtones = findRingtones(context, searchTerm.toString());

                filterResults.values = ringtones;

                filterResults.count = ringtones.size();

            }



            return filterResults ;
        }

        @Override
        protected void publishResults(CharSequence searchTerm, FilterResults results) {


            // Only a search with at least one result replaces lastSerachTerm; an empty search
            // leaves the previous term in place.
            if (results != null && results.count > 0) {

                resultList = (ArrayList<SearchedRingtoneItem>) results.values ;
                lastSerachTerm = searchTerm.toString();

                MainActivity.mainActivityInstance.SetAppropriateModeForKeyboardKeyBlocker(KeyBoardClickBlocker.KEYBOARD_CLICK_BLOCKER_MODE_ENUM.RESULTS_FOUND);

                notifyDataSetChanged();

            } else {


                resultList  = new ArrayList<>();


                // While this flag is set, the blocker mode is left unchanged; the flag is cleared
                // right after, so it skips the mode change for one empty result only.
                if ( ! SearchHeaderView.blockShowingImageScreensForExplanation   )   {
                    // An empty or null term selects NO_SEARCH_TERM_ENTERED; a non-empty term with
                    // no matches selects NO_RESULTS_FOUND.
                    if ( searchTerm == null || searchTerm.equals("") ) {
                        MainActivity.mainActivityInstance.SetAppropriateModeForKeyboardKeyBlocker(KeyBoardClickBlocker.KEYBOARD_CLICK_BLOCKER_MODE_ENUM.NO_SEARCH_TERM_ENTERED) ;

                    } else {

                        MainActivity.mainActivityInstance.SetAppropriateModeForKeyboardKeyBlocker(KeyBoardClickBlocker.KEYBOARD_CLICK_BLOCKER_MODE_ENUM.NO_RESULTS_FOUND);

                    }

                }


                SearchHeaderView.blockShowingImageScreensForExplanation = false;

                notifyDataSetChanged();

            }
        }
    } ;


    /**
     * Matching is done by the ringtones database query; this method only passes the context and
     * the term to it.
     */
    private ArrayList<SearchedRingtoneItem> findRingtones(Context context, String searchTerm) {

            return  AppClass.getRigtonesDatabase().ReturnAllRingtonesContainimgSerachTermInName(context, searchTerm);

    }




    public void ResetListOfResults() {
    }
}
