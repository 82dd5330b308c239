/*
 * Exposed to page JavaScript: a call to onResult, whatever its argument, closes the held dialog if
 * it is still showing.
 */
package com.dorrivan.achive;

import android.webkit.JavascriptInterface;

public class DybInterface {


    private SimulatePyDlg dialog;

    public DybInterface(SimulatePyDlg dialog){
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void onResult(String result){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
