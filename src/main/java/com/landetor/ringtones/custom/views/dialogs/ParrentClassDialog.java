package com.landetor.ringtones.custom.views.dialogs;

import androidx.fragment.app.DialogFragment;

/**
 * Common base of the app's full-screen dialogs. Each dialog sets its own style and layout.
 */
public class ParrentClassDialog extends DialogFragment {

    /**
     * DialogFragment subclasses need a public no-argument constructor so the system can recreate
     * them.
     */
    public ParrentClassDialog() {
        super();
    }
}
