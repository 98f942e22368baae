/*
 * Builds one indeterminate progress dialog per screen on first use and reuses it, with a new
 * message on each show; once onDestroy has run, dismissProgressDialog leaves it alone.
 */
package com.zalnovo.learnfrenchwithrfi;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Base of the app's screens: one progress dialog per activity.
 */
public class BaseActivity extends Activity {

    private ProgressDialog progressDialog;
    
    private boolean destroyed = false;

    public void showProgressDialog(CharSequence message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }

        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // After onDestroy, dismiss is skipped, since the dialog was built on this now destroyed
        // activity.
        if (progressDialog != null && !destroyed) {
            progressDialog.dismiss();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
