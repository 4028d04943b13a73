// Stand-in for the Kongzue DialogV2 library's BaseDialog (com.kongzue.dialog:dialog), with the members ProgressDialog uses.
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog {

    /** Every dialog shown and not yet dismissed. */
    protected static List<BaseDialog> dialogList = new ArrayList<>();

    public interface DialogLifeCycleListener {
        void onCreate(Dialog alertDialog);

        void onShow(Dialog alertDialog);

        void onDismiss();
    }

    /** 0 is the light theme, anything else the dark one. */
    protected int dialogTheme;
    protected int blurAlpha;
    protected boolean useBlur;
    protected TextInfo defaultTextInfo;
    private DialogLifeCycleListener dialogLifeCycleListener;

    public void init() {
        dialogTheme = 0;
        blurAlpha = 200;
        useBlur = false;
        defaultTextInfo = new TextInfo();
    }

    public void log(Object obj) {
        Log.i("DialogSDK >>>", String.valueOf(obj));
    }

    public DialogLifeCycleListener getDialogLifeCycleListener() {
        return dialogLifeCycleListener;
    }

    public abstract void dismiss();
}
