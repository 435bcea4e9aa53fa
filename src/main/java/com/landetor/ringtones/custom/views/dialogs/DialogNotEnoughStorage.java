/*
 * Frame-less warning that storage is insufficient for a category: newInstance packs the
 * CategoryModel into the arguments, onCreateView unpacks it and the message text receives the
 * category's localized name. OK and the area around the card both close it via CloseDialog, and
 * nothing is reported back to the caller.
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

public class DialogNotEnoughStorage extends ParrentClassDialog {

    View coliderDialog;
    TextView dialogOkBtn;
    /**
     * Shared by newInstance and onCreateView; the model is carried in the arguments Bundle, which
     * the framework keeps when it recreates the fragment.
     */
    private static String parcelableKey = "dialog_parcelable_key";
    public static String NOT_ENOUGH_STORAGE_DIALOG_TAG = "NOT_ENOUGH_STORAGE_DIALOG_TAG";


    public DialogNotEnoughStorage() {
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogNotEnoughStorage newInstance(CategoryModel categoryModel) {
        DialogNotEnoughStorage f = new DialogNotEnoughStorage();

        Bundle args = new Bundle();
        args.putParcelable(parcelableKey, categoryModel);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_not_enough_storage, container);
        CategoryModel categoryModel = getArguments().getParcelable(parcelableKey);
        InitializeDialogView(categoryModel, view);
        return view;
    }

    private void InitializeDialogView(CategoryModel categoryModel, View view) {
        // The message view, not a title, is handed to Utils.fixCategoryNameOccurencies with the
        // name for the locale in MainActivity.currentLocale_two_letter.
        Utils.fixCategoryNameOccurencies(view.findViewById(R.id.dialog_message), categoryModel.getCategoryName(MainActivity.currentLocale_two_letter));
        // consume touches on the dialog body so they don't reach the outside area
        view.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Outside taps close the dialog just like OK.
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

        // No exception if the host state was already saved.
        dismissAllowingStateLoss();
    }


}
