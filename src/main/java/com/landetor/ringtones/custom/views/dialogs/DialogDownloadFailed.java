/*
 * Frame-less message dialog shown for a failed download: newInstance stores a CategoryModel in the
 * arguments, and onCreateView reads it back so the title can mention the category's localized
 * name. The OK button and the area around the card both dismiss it through CloseDialog.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class DialogDownloadFailed extends ParrentClassDialog {

    View coliderDialog;
    TextView dialogOkBtn;
    /**
     * Written by newInstance and read in onCreateView under the same key.
     */
    private static String parcelableKey = "dialog_parcelable_key";

    public static String DOWNLOAD_FAILED_DIALOG_TAG = "DOWNLOAD_FAILED_DIALOG_TAG";

    public DialogDownloadFailed() {
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogDownloadFailed newInstance(CategoryModel categoryModel) {
        DialogDownloadFailed f = new DialogDownloadFailed();

        Bundle args = new Bundle();
        args.putParcelable(parcelableKey, categoryModel);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_failed, container);
        // The model must be present, so this dialog is meant to be created through newInstance.
        CategoryModel categoryModel = getArguments().getParcelable(parcelableKey);

        InitializeDialogView(categoryModel, view);
        return view;
    }

    private void InitializeDialogView(CategoryModel categoryModel, View view) {
        // Utils.fixCategoryNameOccurencies gets the title view together with the category's name
        // for the current two-letter locale held in MainActivity.
        Utils.fixCategoryNameOccurencies(view.findViewById(R.id.title), categoryModel.getCategoryName(MainActivity.currentLocale_two_letter));
        // consume touches on the dialog body so they don't reach the outside area
        view.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Tapping outside the card closes the dialog, same as OK.
        coliderDialog = view.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

        dialogOkBtn = view.findViewById(R.id.ok_btn);
        dialogOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDialog();
            }
        });

    }

    public void CloseDialog() {

        // Allowing state loss avoids an exception if the host has already saved its state.
        dismissAllowingStateLoss();
    }


}
