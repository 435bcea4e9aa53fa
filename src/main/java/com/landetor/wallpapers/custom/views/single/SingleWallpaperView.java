/*
 * Full single-wallpaper screen. It combines a SingleWallpaperTopView with a scrollable column of
 * set-as, save and add-to-favourites buttons, all acting on selectedWallpaperItem. Actions are
 * sent to the MainActivity returned by SingleWallpaperInterface, and most also log an analytics
 * event. The owner sets the interface and the item, then calls UpdateWallpaperSingleViewData to
 * fill the views. Toggling a favourite updates the model, the wallpapers database and the button
 * in one step.
 */
package com.landetor.wallpapers.custom.views.single;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.custom.views.buttons.UseWallpaperButton;
import com.landetor.wallpapers.custom.views.buttons.UseWallpaperButtonAddToFavs;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;

public class SingleWallpaperView extends RelativeLayout {

    /**
     * Null until setSingleWallpaperInterface is called. Every action handler calls
     * returnMainActivity on it without a check.
     */
    private SingleWallpaperInterface singleWallpaperInterface = null;
    WallpaperRecyclerModel selectedWallpaperItem;
    SingleWallpaperTopView singleWallpaperTopView;
    UseWallpaperButton setAsButton, saveButton;
    UseWallpaperButtonAddToFavs addToFavsBtn;
    ScrollView buttonsScrollView;
    RelativeLayout whole_content_wrap;

    /**
     * Exposes whole_content_wrap so callers can add their own views into the screen's content
     * container.
     */
    public ViewGroup ReturnParrentForBottomNative(){
        return this.whole_content_wrap;
    }

    public interface SingleWallpaperInterface{
        MainActivity returnMainActivity();
    }

    public void setSingleWallpaperInterface(SingleWallpaperInterface singleWallpaperInterface) {
        this.singleWallpaperInterface = singleWallpaperInterface;
    }

    Context context = null;
    public SingleWallpaperView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SingleWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SingleWallpaperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public WallpaperRecyclerModel getSelectedWallpaperItem() {
        return selectedWallpaperItem;
    }

    /**
     * Only stores the item; UpdateWallpaperSingleViewData must run to show it. The handlers read
     * this field at click time, so a later call here retargets them.
     */
    public void setSelectedWallpaperItem(WallpaperRecyclerModel selectedWallpaperItem) {
        this.selectedWallpaperItem = selectedWallpaperItem;
    }

    private void init() {
        View view = View.inflate(context, R.layout.wallpaper_single_view, this);


        singleWallpaperTopView = view.findViewById(R.id.single_wallpaper_top_view);
        // Forwards the top view's callbacks to the main activity with the current item. Share and
        // set-as also log events; author and licence clicks do not.
        singleWallpaperTopView.setSingleWallpaperViewInterface(new SingleWallpaperTopView.SingleWallpaperViewInterface() {
            @Override
            public void AuthorClicked() {
                singleWallpaperInterface.returnMainActivity().AuthorClicked(selectedWallpaperItem);
            }

            @Override
            public void WallpaperShareClicked() {
                singleWallpaperInterface.returnMainActivity().ShareWallpaperClicked(selectedWallpaperItem);
                AppClass.LogEventUsingFirebase(context, "wallpaper_share_single_list_item");
            }

            @Override
            public void WallpaperSetAsWallpaperClicked() {
                singleWallpaperInterface.returnMainActivity().SetAsWallpaperClicked(selectedWallpaperItem);
                // Logged under a different event name from the set-as button in the scroll list,
                // so the two entry points can be told apart.
                AppClass.LogEventUsingFirebase(context, "wallpaper_set_as_kruzno_dugme");
            }

            @Override
            public void LicenceClicked() {
                singleWallpaperInterface.returnMainActivity().LicenceClicked(selectedWallpaperItem);
            }
        });


        buttonsScrollView = view.findViewById(R.id.buttons_scroll_view);

        setAsButton = view.findViewById(R.id.set_as_wallpapewr_btn);
        setAsButton.setButtonClickCallBack(new UseWallpaperButton.ClickButtonCallback() {
            @Override
            public void ButtonClicked() {
                singleWallpaperInterface.returnMainActivity().SetAsWallpaperClicked(selectedWallpaperItem);
                AppClass.LogEventUsingFirebase(context, "wallpaper_set_as_single_list_item");
            }
        });

        saveButton = view.findViewById(R.id.save_wallpaper);
        saveButton.setButtonClickCallBack(new UseWallpaperButton.ClickButtonCallback() {
            @Override
            public void ButtonClicked() {
                singleWallpaperInterface.returnMainActivity().SaveWallpaperClicked(selectedWallpaperItem);
                AppClass.LogEventUsingFirebase(context, "wallpaper_save_single_list_item");
            }
        });

        addToFavsBtn = view.findViewById(R.id.add_to_favs_btn);
        addToFavsBtn.setButtonClickCallBack(new UseWallpaperButtonAddToFavs.ClickButtonCallback() {
            @Override
            public void ButtonClicked() {
                // Example: isFavorite false means LogAddToFavs runs, the model and the database
                // row for getWallpaper_ID both become true, and the button animates to its
                // favourite state. A removal skips LogAddToFavs but does everything else.
                boolean boolIsFavorite = selectedWallpaperItem.isFavorite();
                if(!boolIsFavorite)MainActivity.mainActivityInstance.LogAddToFavs(selectedWallpaperItem);

                selectedWallpaperItem.setFavorite(!boolIsFavorite);
                AppClass.getWallapersDatabase().setFavorite(selectedWallpaperItem.getWallpaper_ID(), !boolIsFavorite);

                AppClass.LogEventUsingFirebase(context, "wallpaper_favorites_single_list_item");
                MainActivity.mainActivityInstance.CallInterstitalForWalpapersAddRemoveFromFavs();
                UpdateAddToFavsBtnState(true);
            }
        });

        // The container that ReturnParrentForBottomNative hands out.
        whole_content_wrap = view.findViewById(R.id.whole_content_wrap);

        // Touches not taken by a child are consumed here, so they do not reach views behind this
        // screen.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Shows the current item in the top view and sets the favourite button without animation, so
     * opening a wallpaper does not play the toggle animation.
     */
    public void UpdateWallpaperSingleViewData(){
        singleWallpaperTopView.UpdateWallpaperData(selectedWallpaperItem);
        UpdateAddToFavsBtnState(false);
    }

    private void UpdateAddToFavsBtnState(boolean Animate) {
        addToFavsBtn.ChangeFavoriteState(selectedWallpaperItem.isFavorite(), Animate);
    }

    /**
     * Replaces the scroll view's layout params entirely with fresh MATCH_PARENT params. Only the
     * given bottom margin and the BELOW rule against the top view's id are set; any other params
     * the scroll view had are dropped.
     */
    public void setScrollViewMarginBottom(int bottomMargin){
        RelativeLayout.LayoutParams buttonsScrollViewRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        buttonsScrollViewRlp.bottomMargin = bottomMargin;
        buttonsScrollViewRlp.addRule(RelativeLayout.BELOW, singleWallpaperTopView.getId());

        buttonsScrollView.setLayoutParams(buttonsScrollViewRlp);
    }
}
