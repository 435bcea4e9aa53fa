/*
 * Shows a frameless, informational dialog for one category, with its localized name, ringtone
 * count, Picasso-loaded icon and an icon background tinted with the category color. newInstance
 * stores the CategoryModel in the arguments, and onCreateView reads it back and hands it with the
 * inflated view to InitializeDialogView for binding. The OK button and the outer area both dismiss
 * the dialog, and there is no callback, so nothing is reported back to the caller.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class DialogPleaseWaitDownloadFinish extends ParrentClassDialog {

    /**
     * Public view references, assigned only in InitializeDialogView and null before onCreateView.
     */
    public ImageView category_icon_bg;
    public ImageView category_icon;
    public TextView category_num_of_ringtones;
    public TextView categoryName;
    TextView dialogOkBtn;
    View coliderDialog;


    public static String WAIT_DOWNLOAD_DIALOG_TAG = "WAIT_DOWNLOAD_DIALOG_TAG";


    /**
     * Must match between newInstance, which stores the category, and onCreateView, which reads it.
     */
    private static String parcelableKey = "dialog_parcelable_key";


    /**
     * Removes the window frame so that the layout's own card and outer area make up the whole
     * dialog.
     */
    public DialogPleaseWaitDownloadFinish() {
        super();
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }


    /**
     * Passing the category through the arguments Bundle keeps it available after the fragment is
     * recreated with the no-arg constructor.
     */
    public static DialogPleaseWaitDownloadFinish newInstance(CategoryModel category) {
        DialogPleaseWaitDownloadFinish f = new DialogPleaseWaitDownloadFinish();
        Bundle args = new Bundle();
        args.putParcelable(parcelableKey, category);

        f.setArguments(args);

        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_please_wait_download_finish, container);
        // Requires creation through newInstance; without arguments, getArguments returns null.
        CategoryModel categoryModel = getArguments().getParcelable(parcelableKey);
        InitializeDialogView(categoryModel, view);
        return view;
    }


    private void InitializeDialogView(final CategoryModel categoryModel, View view) {

        View whiteBackground = view.findViewById(R.id.white_bck_with_shadow);
        // Consuming every touch on the white card keeps taps on the card from reaching a
        // surrounding view whose click closes the dialog.
        whiteBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });

        // A tap outside the card closes the dialog.
        coliderDialog = view.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

        categoryName = view.findViewById(R.id.category_name);
        // The name is chosen by the static two-letter locale in MainActivity.
        categoryName.setText(categoryModel.getCategoryName(MainActivity.currentLocale_two_letter));

        category_num_of_ringtones = view.findViewById(R.id.category_num_of_ringtones);
        category_num_of_ringtones.setText(Utils.ReturnLocalizedTextForNumOfRingtonesInCategory(AppClass.getAppContext(), categoryModel.getNumOfRingtones()));

        category_icon = view.findViewById(R.id.category_icon);
        // The placeholder is shown until the asynchronous load finishes. The image is scaled into
        // a square box, and centerInside keeps its proportions.
        AppClass.getPicassoInstance().load(categoryModel.getCategoryIconUrl()).placeholder(R.drawable.category_icon_place_holder)
                .resize(Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()), Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()))
                .centerInside().into(category_icon);


        category_icon_bg = view.findViewById(R.id.category_icon_bg);
        // mutate keeps the MULTIPLY tint local to this ImageView's drawable instead of every user
        // of the same resource.
        category_icon_bg.getDrawable().mutate().setColorFilter(categoryModel.getCategoryColor(), PorterDuff.Mode.MULTIPLY);

        dialogOkBtn = view.findViewById(R.id.ok_btn);
        // The only action is to dismiss, since this dialog offers no choice.
        dialogOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

    }


    /**
     * Dismisses even if the host's state has already been saved, at the cost that the dismissal
     * may be lost on restore.
     */
    public void CloseDialog() {
        dismissAllowingStateLoss();
    }

}
