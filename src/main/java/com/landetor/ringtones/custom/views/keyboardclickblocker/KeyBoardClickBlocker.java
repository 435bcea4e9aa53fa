/*
 * Shows the empty-state panels of a search screen. init inflates the layout and hides both panels.
 * SetKeyBoardClickBlockerState then refreshes texts and images for whichever page MainActivity
 * reports as active and shows at most one panel for the requested mode. It reads
 * MainActivity.mainActivityInstance, so that instance must exist before any state is applied.
 */
package com.landetor.ringtones.custom.views.keyboardclickblocker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;

public class KeyBoardClickBlocker extends RelativeLayout {
    private View noResultsFoundWrapper;
    Context context;
    private View noSerachTermEnteredWrapper;
    private ImageView emptyStateImage;
    private ImageView searchNoResultsImage;

    TextView empty_state_text;
    TextView empty_state_text_note;




    public KeyBoardClickBlocker(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public KeyBoardClickBlocker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public KeyBoardClickBlocker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {

        View view = inflate(context, R.layout.keyboard_click_blocker, this);
        noResultsFoundWrapper = view.findViewById(R.id.no_results_found);
        // The wrapper for the no-search-term panel is looked up by the empty_state_image id.
        noSerachTermEnteredWrapper = view.findViewById(R.id.empty_state_image);
        emptyStateImage = view.findViewById(R.id.imageView);
        searchNoResultsImage = view.findViewById(R.id.imageViewNoResults);

        noResultsFoundWrapper.setVisibility(INVISIBLE);
        noSerachTermEnteredWrapper.setVisibility(INVISIBLE);

        empty_state_text = view.findViewById(R.id.empty_state_text);
        empty_state_text_note = view.findViewById(R.id.empty_state_text_note);
    }


    /**
     * Three display modes; RESULTS_FOUND shows neither panel.
     */
    public enum KEYBOARD_CLICK_BLOCKER_MODE_ENUM {
        NO_SEARCH_TERM_ENTERED(0),
        NO_RESULTS_FOUND(1),
        RESULTS_FOUND(2)
        ;

        private final int value;

        KEYBOARD_CLICK_BLOCKER_MODE_ENUM(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Both panels are hidden before one is shown, so an earlier mode never stays visible; for
     * example, NO_RESULTS_FOUND after NO_SEARCH_TERM_ENTERED leaves only the no-results panel.
     */
    public void SetKeyBoardClickBlockerState(KEYBOARD_CLICK_BLOCKER_MODE_ENUM mode) {
        SetupViews();
        noResultsFoundWrapper.setVisibility(INVISIBLE);
        noSerachTermEnteredWrapper.setVisibility(INVISIBLE);

        switch (mode){
            case NO_SEARCH_TERM_ENTERED:
                noSerachTermEnteredWrapper.setVisibility(VISIBLE);
                break;
            case NO_RESULTS_FOUND:
                noResultsFoundWrapper.setVisibility(VISIBLE);
                break;
            case RESULTS_FOUND:
                break;
        }
    }

    /**
     * Called on every state change, so the texts follow the page active at that moment.
     */
    private void SetupViews() {

        // Ringtones page sets both texts and both images; wallpapers page sets the title and
        // images and blanks the note; any other page blanks both texts and leaves the images as
        // they were.
        if(MainActivity.mainActivityInstance.getActive_mode_in_view_pager() == MainActivity.ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT){

            empty_state_text.setText(AppClass.getAppContext().getString(R.string.search_ringtones_title));
            empty_state_text_note.setText(AppClass.getAppContext().getString(R.string.search_ringtones_subtitle_note));
            emptyStateImage.setImageResource(R.drawable.pre_search_image);
            searchNoResultsImage.setImageResource(R.drawable.search_no_results_image);

        }else{
            if(MainActivity.mainActivityInstance.getActive_mode_in_view_pager() == MainActivity.ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT){
                empty_state_text.setText(AppClass.getAppContext().getString(R.string.search_wallpapers_title));
                empty_state_text_note.setText("");
                emptyStateImage.setImageResource(R.drawable.pre_search_image_wallpapers);
                searchNoResultsImage.setImageResource(R.drawable.search_no_results_image_wallpapers);

            }else{
                empty_state_text.setText("");
                empty_state_text_note.setText("");
            }
        }
    }
}
