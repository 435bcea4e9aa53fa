/*
 * Wraps an inflated autocomplete field that suggests either ringtones or wallpapers, depending on
 * which view pager mode searchHeaderInterface reports. init builds both adapters once, and
 * SetSearchAdapter attaches the one that matches the current mode. Picking a suggestion, or
 * pressing Enter to take the first one, passes the item to MainActivity and hides the keyboard 300
 * ms later. setSearchHeaderInterface must be called before SetSearchAdapter, any key press or any
 * click, because each of them dereferences the interface.
 */
package com.landetor.ringtones.custom.views.headerview.subheaders.search;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.landetor.ringtones.adapters.search.RingtonItemAutoCompleteAdapter;
import com.landetor.ringtones.custom.views.searchheader.SearchHeaderView;
import com.landetor.ringtones.models.SearchedRingtoneItem;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.adapters.search.WallpaperItemAutoCompleteAdapter;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;

public class AutoCompleteWrap extends RelativeLayout {

    /**
     * Stays null until setSearchHeaderInterface is called, and every handler in this class reads
     * it to get the mode and the activity.
     */
    SearchHeaderInterface searchHeaderInterface;
    Context context;
    CustomAutoCompleteTextView autocompleteText;

    /**
     * Both adapters are created once in init and kept for the view's lifetime, so switching modes
     * only swaps which one is attached.
     */
    RingtonItemAutoCompleteAdapter ringtonItemAutoCompleteAdapter;
    WallpaperItemAutoCompleteAdapter wallpaperItemAutoCompleteAdapter;

    /**
     * The host answers which tab is active and which activity receives the chosen item.
     */
    public interface SearchHeaderInterface {
        MainActivity.ACTIVE_MODE_IN_VIEW_PAGER returnActiveModeInViewpager();
        MainActivity returnMainActivity();
    }

    public void setSearchHeaderInterface(SearchHeaderInterface searchHeaderInterface) {
        this.searchHeaderInterface = searchHeaderInterface;
    }

    public CustomAutoCompleteTextView getAutocompleteText() {
        return autocompleteText;
    }

    public AutoCompleteWrap(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AutoCompleteWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public AutoCompleteWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Picks the first suggestion when Enter or numpad Enter is pressed. Any exception, including an
     * empty list or a null interface, is swallowed and nothing is used. The keyboard hide still
     * runs afterwards and needs searchHeaderInterface set.
     */
    private void ActivateFirstelementInList(){
        try {
            // Neither branch matches modes other than these two, so the method then only schedules
            // the keyboard hide.
            if(searchHeaderInterface.returnActiveModeInViewpager() == MainActivity.ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT){
                SearchedRingtoneItem searchedRingtoneItem = ringtonItemAutoCompleteAdapter.getItem(0);
                searchHeaderInterface.returnMainActivity().setLastActiveModeBeforeSearchUseRingtone();
                searchHeaderInterface.returnMainActivity().UseRingtone(searchedRingtoneItem, true);
            }
            else if(searchHeaderInterface.returnActiveModeInViewpager() == MainActivity.ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT){
                WallpaperRecyclerModel wallpaperRecyclerModel = wallpaperItemAutoCompleteAdapter.getItem(0);
                searchHeaderInterface.returnMainActivity().setLastActiveModeBeforeSearchUseWallpaper();
                searchHeaderInterface.returnMainActivity().UseWallpaper(wallpaperRecyclerModel, true);
            }
        }catch (Exception e){

        }

        // The no-argument Handler binds to the calling thread's Looper, which here is the UI
        // thread that delivered the key event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchHeaderInterface.returnMainActivity().HideKeyBoard();
            }
        },300);
    }

    private void init() {
        // Passing this as the root attaches the layout's children to this RelativeLayout, which
        // lets the findViewById call below find the text field.
        View.inflate(context, R.layout.auto_complete_wrap, this);
        autocompleteText = findViewById(R.id.autoCompleteTextView1);
        autocompleteText.setText("");
        autocompleteText.setCustomAutoTextInterface(new CustomAutoCompleteTextView.CustomAutoTextInterface() {
            @Override
            public void OnTextChanged() {

            }
        });

        // Only the key-down of Enter or numpad Enter is consumed and acted on, so each press
        // triggers the action once, and the matching key-up returns false.
        autocompleteText.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Log.i("event", "enter captured");
                    ActivateFirstelementInList();
                    return true;
                }
                else if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER){
                    Log.i("event", "done captured");
                    ActivateFirstelementInList();
                    return true;

                }
                return false;
            }
        });
        wallpaperItemAutoCompleteAdapter = new WallpaperItemAutoCompleteAdapter(context);
        wallpaperItemAutoCompleteAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });

        ringtonItemAutoCompleteAdapter = new RingtonItemAutoCompleteAdapter(context);
        ringtonItemAutoCompleteAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });


        // pos is looked up in the adapter for the current mode, so the attached adapter must be
        // the one SetSearchAdapter chose for that same mode.
        autocompleteText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                if(searchHeaderInterface.returnActiveModeInViewpager() == MainActivity.ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT) {
                    SearchedRingtoneItem searchedRingtoneItem = ringtonItemAutoCompleteAdapter.getItem(pos);
                    // A null ringtone item ends the click early, so the flag, the text clearing
                    // and the keyboard hide below are skipped as well.
                    if(searchedRingtoneItem == null)
                        return;
                    searchHeaderInterface.returnMainActivity().setLastActiveModeBeforeSearchUseRingtone();
                    searchHeaderInterface.returnMainActivity().UseRingtone(searchedRingtoneItem, true);
                }
                else if(searchHeaderInterface.returnActiveModeInViewpager() == MainActivity.ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT){
                    //get data
                    WallpaperRecyclerModel wallpaperRecyclerModel = wallpaperItemAutoCompleteAdapter.getItem(pos);
                    searchHeaderInterface.returnMainActivity().setLastActiveModeBeforeSearchUseWallpaper();
                    searchHeaderInterface.returnMainActivity().UseWallpaper(wallpaperRecyclerModel, true);
                }


                // This is a static field, so setting it here affects every SearchHeaderView, and
                // it is set only on a click, not on Enter.
                SearchHeaderView.blockShowingImageScreensForExplanation = true;
                autocompleteText.setText("");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchHeaderInterface.returnMainActivity().HideKeyBoard();
                    }
                },300);
            }
        });
    }

    /**
     * Call again whenever the mode changes. A threshold of 1 makes suggestions appear after one
     * typed character, and other modes leave the current adapter in place.
     */
    public void SetSearchAdapter(){
        if(searchHeaderInterface.returnActiveModeInViewpager() == MainActivity.ACTIVE_MODE_IN_VIEW_PAGER.RINGTONES_FRAGMENT){
            autocompleteText.setAdapter(ringtonItemAutoCompleteAdapter);
            autocompleteText.setThreshold(1);
        }
        else if(searchHeaderInterface.returnActiveModeInViewpager() == MainActivity.ACTIVE_MODE_IN_VIEW_PAGER.WALLPAPERS_FRAGMENT){
            autocompleteText.setAdapter(wallpaperItemAutoCompleteAdapter);
            autocompleteText.setThreshold(1);
        }
    }
}
