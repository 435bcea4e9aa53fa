/*
 * Shows a search bar that slides in from the right, clears and focuses its autocomplete field, and
 * opens the soft keyboard. It reaches the activity and the view pager mode through
 * SearchHeaderViewInterface and passes both on to the AutoCompleteWrap. Hiding, whether from the
 * cancel text or a back press, removes the activity's keyboard mask, hides the keyboard and makes
 * the view invisible. SwitchToSearchMode needs the interface set and
 * MainActivity.mainActivityInstance present, and it blocks user interaction until the slide ends.
 */
package com.landetor.ringtones.custom.views.searchheader;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.ringtones.custom.views.headerview.subheaders.search.AutoCompleteWrap;
import com.landetor.ringtones.custom.views.keyboardclickblocker.KeyBoardClickBlocker;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;

public class SearchHeaderView extends RelativeLayout {
	Context context;
	RelativeLayout search_header_wrap;
	AutoCompleteWrap autoCompleteWrap;
	TextView cancel_search_txt;
	InputMethodManager imm;
	/**
	 * Static, so one value is shared by every instance and by other classes; each
	 * SwitchToSearchMode resets it to false.
	 */
	public static boolean blockShowingImageScreensForExplanation=false;
	public void SetBackgroundColor(int color){
		// mutate() gives this view its own drawable state, so the multiply tint does not carry
		// over to other views that share the same background resource.
		getBackground().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);		
	}
	
	SearchHeaderViewInterface searchViewInterface;
	public void setSearchViewInterface(SearchHeaderViewInterface searchViewInterface) {this.searchViewInterface = searchViewInterface;}
	public interface SearchHeaderViewInterface{
		MainActivity retunMainActivity();		
		MainActivity.ACTIVE_MODE_IN_VIEW_PAGER returnActiveModeInViewpager();
	}
	
	
	public SearchHeaderView(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public SearchHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}
	
	public SearchHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	private void init(){
		// Taken from the application context, so the manager does not depend on this view's
		// context.
		imm = (InputMethodManager) AppClass.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		View inflated=View.inflate(context, R.layout.search_header_view, this);	
		search_header_wrap=inflated.findViewById(R.id.upper_part_search);
		autoCompleteWrap=inflated.findViewById(R.id.auto_complete_txt);	
		// AutoCompleteWrap only sees this adapter, which reads searchViewInterface at call time,
		// so the interface may be set after construction.
		autoCompleteWrap.setSearchHeaderInterface(new AutoCompleteWrap.SearchHeaderInterface() {			
			@Override
			public MainActivity returnMainActivity() {				
				return searchViewInterface.retunMainActivity();
			}
			
			@Override
			public MainActivity.ACTIVE_MODE_IN_VIEW_PAGER returnActiveModeInViewpager() {				
				return searchViewInterface.returnActiveModeInViewpager();
			}
		});
		// consume all touches so they don't reach views underneath
		inflated.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
		cancel_search_txt=inflated.findViewById(R.id.cancel_txt);
		cancel_search_txt.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				HideSearchHeader(true);
			}
		});
		
		// Starts hidden. In a constructor searchViewInterface is still null, so the guard skips
		// the activity calls and only the visibility changes.
		HideSearchHeader(false);		
	}
	
	/**
	 * Returns true when the back press was used to close the search bar, and false when it was
	 * already hidden and the caller should handle the back press.
	 */
	public boolean onBackPressed(){
		if(getVisibility()==View.VISIBLE){
			HideSearchHeader(true);		
			return true;
		}else{
			return false;
		}
	}
	
	public void HideSearchHeader(boolean animated){		
		// Both the interface and its activity are checked, so hiding also works before the view is
		// wired to an activity.
		if(searchViewInterface!=null&&searchViewInterface.retunMainActivity()!=null){
			searchViewInterface.retunMainActivity().SetBlackMaskColorOnKeyBoardClicker(false);
			searchViewInterface.retunMainActivity().HideKeyBoard();
		}
		setVisibility(View.INVISIBLE);
	}
	
	public void SwitchToSearchMode(){	
		blockShowingImageScreensForExplanation=false;
		MainActivity.mainActivityInstance.SetAppropriateModeForKeyboardKeyBlocker(KeyBoardClickBlocker.KEYBOARD_CLICK_BLOCKER_MODE_ENUM.NO_SEARCH_TERM_ENTERED);
		autoCompleteWrap.getAutocompleteText().setText("");
		searchViewInterface.retunMainActivity().SetBlackMaskColorOnKeyBoardClicker(true);
		searchViewInterface.retunMainActivity().setUserInteractionEnabled(false);
		// Moves along x from one full parent width (off the right edge) to 0 over 250 ms, with no
		// vertical movement.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,	1.0f, Animation.RELATIVE_TO_PARENT, 0f,	Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f);
		animation.setStartOffset(0);
		animation.setDuration(250);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The view is made visible only as the slide begins, so it does not flash in its
				// final place first.
				setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {					
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				autoCompleteWrap.getAutocompleteText().requestFocus();
				// Posting the request runs it after the focus change has been handled, so the
				// keyboard opens for the focused field.
				autoCompleteWrap.getAutocompleteText().post(new Runnable() {

				    @Override
				    public void run() {
				        imm.showSoftInput(autoCompleteWrap.getAutocompleteText(), InputMethodManager.SHOW_IMPLICIT);
				    }
				});
				 // Restores the input that was turned off before the slide began.
				 searchViewInterface.retunMainActivity().setUserInteractionEnabled(true);
			}
		});

		// Clears any running animation so a second call starts a fresh slide instead of stacking
		// on the old one.
		clearAnimation();
		setAnimation(animation);
		animation.start();
	}
	public void SetSearchAdapter(){
		autoCompleteWrap.SetSearchAdapter();
	}
}
