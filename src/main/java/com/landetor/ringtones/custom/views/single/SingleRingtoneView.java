/*
 * Shows one selected ringtone in three parts: a list-item row, a scrollable set of buttons and
 * either a top image or a widget button, chosen by EntryData.APP_WITH_RINGTONE_IMAGES. The buttons
 * ask the MainActivity to set the ringtone as ringtone, contact ringtone, notification or alarm.
 * The host supplies the MainActivity through SingleRingtoneInterface and the ringtone through
 * setSelectedRingtoneItem, and every callback reads both at tap time, so both must be set before
 * any button is pressed. Between the Register and UnRegister methods, a local broadcast puts a
 * check mark on the matching button, and hiding the view while the activity is not resumed clears
 * those marks. Player state changes refresh the list-item row.
 */
package com.landetor.ringtones.custom.views.single;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landetor.ringtones.custom.interfaces.MediaPlayerStateInterface;
import com.landetor.ringtones.custom.views.buttons.UseRingtoneButton;
import com.landetor.ringtones.custom.views.helper.ListItemRingtoneView;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.entry.EntryData;

public class SingleRingtoneView extends RelativeLayout implements MediaPlayerStateInterface {


    public interface SingleRingtoneInterface {
        MainActivity returnMainActivity();
    }

    private SingleRingtoneInterface singleRingtoneInterface = null;
    public ListItemRingtoneView getListItemRingtoneView() { return listItemRingtoneView; }

    ListItemRingtoneView listItemRingtoneView;
    UseRingtoneButton ringtoneBtn;
    UseRingtoneButton contactRingtoneBtn;
    UseRingtoneButton smsNotifBtn;
    UseRingtoneButton alarmBtn;
    UseRingtoneButton widgetBtn;

    RelativeLayout whole_content_wrap;
    /**
     * Gives callers the layout's whole_content_wrap container so they can place content inside it.
     */
    public ViewGroup ReturnParrentForBottomNative(){
        return whole_content_wrap;
    }

    ImageView topImageView;
    ScrollView buttonsScrollView;
    RingtoneItem selectedRingtoneItem;

    public SingleRingtoneView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SingleRingtoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SingleRingtoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setSingleRingtoneInterface(SingleRingtoneInterface singleRingtoneInterface) {
        this.singleRingtoneInterface = singleRingtoneInterface;
    }

    Context context;

    /**
     * Only stores the item and, in image mode, starts a Picasso load that shows the placeholder
     * until the image arrives. It does not refresh the list-item row, which pulls the item through
     * returnRingtoneItem when it needs it.
     */
    public void setSelectedRingtoneItem(RingtoneItem selectedRingtoneItem) {
        this.selectedRingtoneItem = selectedRingtoneItem;

        if (EntryData.APP_WITH_RINGTONE_IMAGES){
            AppClass.getPicassoInstance().load(selectedRingtoneItem.getImageURL())
                    .placeholder(R.drawable.category_icon_place_holder)
                    .into(topImageView);
        }

    }

    public RingtoneItem getSelectedRingtoneItem() {
        return selectedRingtoneItem;
    }

    private void init(){

        View view = View.inflate(context, R.layout.single_ringtone_view, this);

        buttonsScrollView = view.findViewById(R.id.buttons_scroll_view);

        listItemRingtoneView = view.findViewById(R.id.list_item_ringtone_view);
        // The row keeps no copies: each method reads selectedRingtoneItem and the host interface
        // when it is called, so later setter calls take effect without rewiring.
        listItemRingtoneView.setSingleRingtoneViewInterface(new ListItemRingtoneView.SingleRingtoneViewInterface() {
            @Override
            public MainActivity returnMainActivity() {
                return singleRingtoneInterface.returnMainActivity();
            }

            @Override
            public RingtoneItem returnRingtoneItem() {
                return selectedRingtoneItem;
            }

            @Override
            public void CopyrightBtnClicked(RingtoneItem ringtoneItem) {
                singleRingtoneInterface.returnMainActivity().ShowRingtoneLicenceDialog(ringtoneItem);
            }

        });

        ringtoneBtn = view.findViewById(R.id.ringtone_btn);
        ringtoneBtn.setButtonClickCallBack(new UseRingtoneButton.ClickButtonCallback() {
            @Override
            public void ButtonClicked() {
                singleRingtoneInterface.returnMainActivity().SetAsRingtone(selectedRingtoneItem);
            }
        });

        contactRingtoneBtn = view.findViewById(R.id.contact_ringtone_btn);
        contactRingtoneBtn.setButtonClickCallBack(new UseRingtoneButton.ClickButtonCallback() {
            @Override
            public void ButtonClicked() {
                singleRingtoneInterface.returnMainActivity().SetAsContactRingtone(selectedRingtoneItem);
            }
        });

        smsNotifBtn = view.findViewById(R.id.sms_btn);
        smsNotifBtn.setButtonClickCallBack(new UseRingtoneButton.ClickButtonCallback() {
            @Override
            public void ButtonClicked() {
                singleRingtoneInterface.returnMainActivity().SetAsNotif(selectedRingtoneItem);
            }
        });

        alarmBtn = view.findViewById(R.id.alarm_btn);
        alarmBtn.setButtonClickCallBack(new UseRingtoneButton.ClickButtonCallback() {
            @Override
            public void ButtonClicked() {
                singleRingtoneInterface.returnMainActivity().SetAsAlarm(selectedRingtoneItem);
            }
        });

        widgetBtn = view.findViewById(R.id.widget_btn);
        widgetBtn.setButtonClickCallBack(new UseRingtoneButton.ClickButtonCallback() {
            @Override
            public void ButtonClicked() {
                singleRingtoneInterface.returnMainActivity().ShowWidgetDialog();
            }
        });

        whole_content_wrap = view.findViewById(R.id.whole_content_wrap);

        topImageView = view.findViewById(R.id.top_image_view);


        // Both start hidden and exactly one is then shown: the top image in image mode, the widget
        // button otherwise.
        widgetBtn.setVisibility(GONE);
        topImageView.setVisibility(GONE);

        if (EntryData.APP_WITH_RINGTONE_IMAGES){
            topImageView.setVisibility(VISIBLE);
        }else{
            widgetBtn.setVisibility(VISIBLE);
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; //this simple line of code makes it impossible to drag the view
            }
        });

    }

    public void UpdateSingleRingtoneView(){
        listItemRingtoneView.UpdateSingleRingtoneData();
    }

    /**
     * Builds new layout params instead of editing the existing ones, so any other params from the
     * XML are dropped. The scroll view fills the parent below the list-item row; with marginBottom
     * 120 it leaves 120 px free at the bottom.
     */
    public void setScrollViewMarginBottom(int marginBottom){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = marginBottom;
        layoutParams.addRule(RelativeLayout.BELOW, listItemRingtoneView.getId());
        buttonsScrollView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // In image mode the tab wrapper collapses while this view is shown and expands again when
        // it is hidden.
        if (visibility == VISIBLE){
            if (EntryData.APP_WITH_RINGTONE_IMAGES){
                MainActivity.mainActivityInstance.CollapseTabWrapper(true);
            }
        }else{

            // Check marks are cleared only when the view hides while MainActivity is not resumed.
            // The null checks cover a call that comes before init has assigned the buttons.
            if (MainActivity.isResumed == false){
                if (ringtoneBtn != null){
                    ringtoneBtn.RemoveCheckMark();
                }
                if (contactRingtoneBtn != null){
                    contactRingtoneBtn.RemoveCheckMark();
                }
                if (alarmBtn != null){
                    alarmBtn.RemoveCheckMark();
                }
                if (smsNotifBtn != null){
                    smsNotifBtn.RemoveCheckMark();
                }
            }

            if (EntryData.APP_WITH_RINGTONE_IMAGES){
                MainActivity.mainActivityInstance.CollapseTabWrapper(false);
            }
        }
    }

    @Override
    public void MediaPlayerStateChanged() {
        // Any exception from the refresh is swallowed, so a failing refresh does not propagate out
        // of this callback.
        try{
            UpdateSingleRingtoneView();
        } catch (Exception e) {

        }
    }

    /**
     * Exceptions from unregistering are swallowed. Pair each Register call with this one, since
     * the anonymous receiver holds a reference to this view.
     */
    public void UnRegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet(){
        try{
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }catch (Exception e){

        }
    }

    public void RegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet(){
        // Listens only for the action LOCAL_BROADCAST_RINGTONE_IS_SET on the app-local broadcast
        // manager.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("LOCAL_BROADCAST_RINGTONE_IS_SET"));
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra("message");
            int interFaceType = -1;
            Log.i("chemark_test", "onReceive " + message);

            // The message is first mapped to an index. For example, sAlarmToneClikedLast gives 2,
            // which the second switch turns into a check mark on alarmBtn. An unknown message
            // leaves -1, so no button changes.
            switch (message){
                case "sRingtoneClikedLast":
                    interFaceType = 0;
                    break;
                case "sContactRingtoneClikedLast":
                    interFaceType = 1;
                    break;
                case "sAlarmToneClikedLast":
                    interFaceType = 2;
                    break;
                case "sSmsNotificationClikedLast":
                    interFaceType = 3;
                    break;
            }

            switch (interFaceType){
                case 0:
                    ringtoneBtn.ShowCheckMark();
                    break;
                case 1:
                    contactRingtoneBtn.ShowCheckMark();
                    break;
                case 2:
                    alarmBtn.ShowCheckMark();
                    break;
                case 3:
                    smsNotifBtn.ShowCheckMark();
                    break;
            }
        }
    };
}
