/*
 * Compact house-ad card showing an app title, a call-to-action button and an icon. A click on the
 * card or on the button goes to HouseAdCustomViewInterface. The same interface supplies the
 * HouseAdItem that PopulateHouseAd reads. The interface therefore has to be set before
 * PopulateHouseAd is called. Otherwise that call changes nothing and clicks are ignored.
 */
package com.landetor.ringtones.custom.views.native_and_house;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.R;
import com.helper.nativeads.HouseAds.HouseAdItem;

public class HoseAdCustomView extends RelativeLayout {
    Context context;
    TextView appTitle;
    Button callToActionBtn;
    ImageView appIcon;

    /**
     * Stays null until set, and while it is null both click listeners do nothing.
     */
    HouseAdCustomViewInterface houseAdCustomViewInterface = null;

    public interface HouseAdCustomViewInterface {
        void HouseAdCustomViewClicked();
        HouseAdItem ReturnHouseAdItem();
    }

    public HoseAdCustomView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HoseAdCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HoseAdCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setHouseAdCustomViewInterface(HouseAdCustomViewInterface houseAdCustomViewInterface){
        this.houseAdCustomViewInterface = houseAdCustomViewInterface;
    }
    private void init() {
        View inflate = View.inflate(context, R.layout.house_ad_custom_view, this);

        appTitle = inflate.findViewById(R.id.appinstall_headline);
        appTitle.setSelected(true); //enable marquee
        callToActionBtn = inflate.findViewById(R.id.appinstall_call_to_action);
        // Selecting the button as well lets a long call-to-action text scroll as a marquee.
        callToActionBtn.setSelected(true);
        appIcon = inflate.findViewById(R.id.appinstall_app_icon);

        inflate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(houseAdCustomViewInterface != null){
                    houseAdCustomViewInterface.HouseAdCustomViewClicked();
                }
            }
        });

        // The button handles its own clicks, so the card's listener would not fire for them; this
        // listener routes them to the same callback.
        callToActionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(houseAdCustomViewInterface != null){
                    houseAdCustomViewInterface.HouseAdCustomViewClicked();
                }
            }
        });

    }

    public void PopulateHouseAd() {
        // When no interface or item is available, the previous title, button text and icon stay as
        // they were. The item is fetched again for each field, so the interface should return the
        // same item every time.
        if(houseAdCustomViewInterface != null && houseAdCustomViewInterface.ReturnHouseAdItem() != null){

            appTitle.setText(houseAdCustomViewInterface.ReturnHouseAdItem().getAppTitle());
            callToActionBtn.setText(houseAdCustomViewInterface.ReturnHouseAdItem().getCallToAction());

            // The icon comes from a resource id held in the item, not from a downloaded image.
            appIcon.setImageResource(houseAdCustomViewInterface.ReturnHouseAdItem().getAppIconRID());
        }
    }
}
