/*
 * Holds one progress dialog shared by the whole process: getInstance returns a lazily created
 * singleton, showProgress builds a new title-less dialog with a transparent background from the
 * given context, and hideProgress dismisses it and clears the reference so isShowing reports
 * false.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class CustomProgress {
    public static CustomProgress customProgress;
    private Dialog mDialog;

    public static CustomProgress getInstance() {
        if (customProgress == null) {
            customProgress = new CustomProgress();
        }
        return customProgress;
    }

    /**
     * Each call replaces mDialog with a new dialog bound to the given context; cancelable controls
     * both back-button and outside-touch dismissal.
     */
    public void showProgress(Context context, String message, boolean cancelable) {
        this.mDialog = new Dialog(context);
        this.mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mDialog.setContentView(R.layout.dialog_custom_progress);
        this.mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.mDialog.setCancelable(cancelable);
        this.mDialog.setCanceledOnTouchOutside(cancelable);
        if (!this.mDialog.isShowing() || this.mDialog != null) {
            this.mDialog.show();
        }
    }

    public void showProgress(Context context, boolean cancelable) {
        this.mDialog = new Dialog(context);
        this.mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mDialog.setContentView(R.layout.dialog_custom_progress);
        this.mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.mDialog.setCancelable(cancelable);
        this.mDialog.setCanceledOnTouchOutside(cancelable);
        if (!this.mDialog.isShowing() || this.mDialog != null) {
            this.mDialog.show();
        }
    }

    /**
     * Setting mDialog to null after dismiss is what makes isShowing return false until the next
     * showProgress.
     */
    public void hideProgress() {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
            this.mDialog = null;
        }
    }

    public boolean isShowing() {
        if (this.mDialog != null) {
            return this.mDialog.isShowing();
        }
        return false;
    }
}
