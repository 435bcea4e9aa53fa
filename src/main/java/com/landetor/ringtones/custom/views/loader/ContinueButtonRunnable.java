/*
 * When run, forwards a continue-button click straight to the loader view's listener interface.
 */
package com.landetor.ringtones.custom.views.loader;

class ContinueButtonRunnable implements Runnable {
    final LoaderView loaderView;

    ContinueButtonRunnable(LoaderView loaderView) {
        this.loaderView = loaderView;
    }

    @Override
    public void run() {
        loaderView.loaderInterface.ContinueButtonClicked();
    }
}
