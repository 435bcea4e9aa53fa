/*
 * Shows credits for one ringtone: its localized name, the author as a coloured link and the
 * licence as a link. newInstance stores the RingtoneItem as a Parcelable in the arguments.
 * onCreateView reads it back and passes it with the inflated view to InitializeDialogView. Tapping
 * OK or the background dismisses the dialog.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.MainActivity;
import com.landetor.template.R;

public class DialogRingtoneLicence extends ParrentClassDialog {
    public static String RINGTONE_LICENCE_DIALOG_TAG = "RINGTONE_LICENCE_DIALOG_TAG";
    private static String parcelableKey = "dialog_parcelable_key";

    View coliderDialog;//main background - clicking on it will close dialog
    TextView okBtn;

    TextView ringtone_txt;
    TextView author_txt;
    TextView licence_txt;

    public DialogRingtoneLicence() {
        // Use `newInstance` instead as shown below
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogRingtoneLicence newInstance(RingtoneItem ringtoneItem) {
        DialogRingtoneLicence frag = new DialogRingtoneLicence();
        Bundle args = new Bundle();
        args.putParcelable(parcelableKey, ringtoneItem);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ringtone_licence, container);

        //        receiving bundle
        Bundle bundle = this.getArguments();
        // The arguments hold what newInstance stored, so this dialog depends on being created
        // through newInstance rather than the bare constructor.
        RingtoneItem ringtoneItem = bundle.getParcelable(parcelableKey);
        InitializeDialogView(ringtoneItem, view);

        return view;
    }

    void InitializeDialogView(RingtoneItem ringtoneItem, View v) {
        // Consuming touches on the card keeps taps inside it from reaching the background's
        // closing listener.
        v.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        coliderDialog = v.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDialog();
            }
        });

        okBtn = v.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDialog();
            }
        });

        // Displaying strings with links - dynamic html embed
        //ringtone
        ringtone_txt = v.findViewById(R.id.ringtone_txt);
        // The name is picked by the two-letter locale code held on MainActivity at the moment the
        // view is built.
        String localized_name = ringtoneItem.getRingtoneName(MainActivity.currentLocale_two_letter);
        ringtone_txt.setText(localized_name);

        //author
        String colorHexText = String.format("%X", getResources().getColor(R.color.officialColor)).substring(2);
        author_txt = v.findViewById(R.id.author_txt);
        // The colour resource is an ARGB int. %X turns it into hex and substring(2) drops the
        // alpha byte, so 0xFF336699 becomes "FF336699" and then "336699", the font colour inside
        // the anchor. Html.fromHtml converts the markup into styled link spans.
        author_txt.setText(Html.fromHtml("<a href=\"" + ringtoneItem.getAuthorUrl() + "\"><font color=#" + colorHexText + ">" + ringtoneItem.getAuthorName() + "</font></a>"));
        // LinkMovementMethod makes the link spans respond to taps. Without it the text would look
        // like a link but do nothing.
        author_txt.setMovementMethod(LinkMovementMethod.getInstance());

        //licence
        licence_txt = v.findViewById(R.id.licence_txt);
        // The licence link gets no font tag, so it keeps the text view's default link colour.
        licence_txt.setText(Html.fromHtml("<a href=\"" + ringtoneItem.getPrivacyPolicyLink() + "\">" + ringtoneItem.getPrivacyPolicyName() + "</a>"));
        licence_txt.setMovementMethod(LinkMovementMethod.getInstance());


    }

    public void CloseDialog() {
        dismissAllowingStateLoss();
    }
}
