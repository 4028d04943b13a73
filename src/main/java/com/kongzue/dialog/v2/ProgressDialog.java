/*
 * Builds and shows a modal progress dialog whose indicator is a bar, ring or pie view chosen by
 * Style. createWithTextInfo creates a new instance under a class-wide lock, picks the indicator,
 * stores the context, message and text style, and calls show. show builds an AlertDialog, fills
 * the dialog_progress layout with the indicator and message, and adds the instance to the shared
 * dialogList. setProgress forwards to the indicator and, when autoDismiss is on and progress
 * reaches maxProgress, closes every ProgressDialog in that list; the dismiss and back-key
 * listeners remove the entry again.
 */
package com.kongzue.dialog.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kongzue.dialog.R;
import com.kongzue.dialog.helper.DialogHelper;
import com.kongzue.dialog.util.AnnularView;
import com.kongzue.dialog.util.BarView;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.BlurView;
import com.kongzue.dialog.util.PieView;
import com.kongzue.dialog.util.ProgressIndicator;
import com.kongzue.dialog.util.TextInfo;

/**
 * 带进度的等待对话框控件
 */
public class ProgressDialog extends BaseDialog {
    
    /**
     * Private, so instances come only from the factory methods, which set the fields show relies
     * on.
     */
    private ProgressDialog() {
    }
    
    public enum Style {
        BAR_DETERMINATE,
        ANNULAR_DETERMINATE,
        PIE_DETERMINATE
    }
    
    /**
     * Passes a null TextInfo, which show replaces with defaultTextInfo.
     */
    public static ProgressDialog create(Context context, Style style, String msg) {
        return createWithTextInfo(context, style, msg, null);
    }
    
    public static ProgressDialog createWithTextInfo(Context context, Style style, String msg, TextInfo textStyle) {
        synchronized (ProgressDialog.class) {
            View view = null;
            ProgressDialog dialog = new ProgressDialog();
            dialog.init();
            // There is no default branch, so a null style throws from the switch; each listed
            // style sets both progressView and the view added to the layout.
            switch(style) {
                case BAR_DETERMINATE:
                    dialog.progressView = new BarView(context);
                    view = (View) dialog.progressView;
                    break;
                case ANNULAR_DETERMINATE:
                    dialog.progressView = new AnnularView(context);
                    view = (View) dialog.progressView;
                    break;
                case PIE_DETERMINATE:
                    dialog.progressView = new PieView(context);
                    view = (View) dialog.progressView;
                    break;
            }
            // The instance is new here, so the indicator's max is always 100. A later
            // setMaxProgress changes it together with the threshold used by setProgress.
            dialog.progressView.setMax(dialog.maxProgress);
            dialog.context = context;
            dialog.message = msg;
            dialog.log("装载等待对话框 -> " + msg);
            // The instance refers to itself here, and show and its listeners use this reference as
            // the entry they add to and remove from dialogList.
            dialog.progressDialog = dialog;
            dialog.contentView = view;
            dialog.textStyle = textStyle;
            dialog.show();
            return dialog;
        }
    }
    
    private Context context;
    ProgressDialog progressDialog;
    
    private boolean cancelable = false;
    private int maxProgress = 100;
    private String message;
    private boolean autoDismiss = false;
    
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        if (progressView != null) {
            progressView.setMax(maxProgress);
        }
    }
    
    /**
     * Read only by setProgress; while it is off, the dialog stays open at full progress until
     * dismiss is called.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }
    
    private RelativeLayout infoBox, backgroundBox, progressBox;
    private TextView infoText;
    
    private View contentView;
    
    ProgressIndicator progressView;
    
    private TextInfo textStyle;
    
    DialogHelper dialogHelper;
    
    /**
     * Closes every ProgressDialog registered in the shared dialogList, not only the calling one,
     * and leaves other BaseDialog types open.
     */
    public static void dismissAll() {
        for (BaseDialog dialog : dialogList) {
            if (dialog instanceof ProgressDialog) {
                dialog.dismiss();
            }
        }
    }
    
    AlertDialog alertDialog;
    
    int backgroundColor;
    
    BlurView blurView;
    
    @Override
    public void dismiss() {
        // The null check makes a second call do nothing; the dismiss listener set in show then
        // unregisters the instance.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
    
    public void setProgress(int progress) {
        if (progressView != null) {
            progressView.setProgress(progress);
        }
        if (autoDismiss) {
            // Example: with maxProgress 100 and autoDismiss on, setProgress(100) or
            // setProgress(120) closes all progress dialogs, while 99 leaves them open.
            if (progress >= maxProgress) {
                dismissAll();
            }
        }
        
    }
    
    public void show() {
        if (textStyle == null) {
            // Falls back to the shared defaultTextInfo, so the style reads further down never see
            // null.
            textStyle = defaultTextInfo;
        }
        dialogList.add(progressDialog);
        log("显示等待对话框 -> " + message);
        AlertDialog.Builder builder;
        int bj;
        // Any non-zero dialogTheme selects the dark style and drawable; the overlay is black at
        // blurAlpha in dark mode and white at blurAlpha minus 50 in light mode.
        if (dialogTheme != 0) {
            builder = new AlertDialog.Builder(context, R.style.darkMode);
            bj = R.drawable.rect_dark;
            backgroundColor = Color.argb(blurAlpha, 0, 0, 0);
        } else {
            builder = new AlertDialog.Builder(context, R.style.lightMode);
            bj = R.drawable.rect_light;
            backgroundColor = Color.argb(blurAlpha - 50, 255, 255, 255);
        }
        builder.setCancelable(cancelable);
        alertDialog = builder.create();
        if (getDialogLifeCycleListener() != null) {
            getDialogLifeCycleListener().onCreate(alertDialog);
        }
        if (cancelable) {
            alertDialog.setCanceledOnTouchOutside(true);
        }
        // The dialog is shown before setContentView so that the custom layout replaces the content
        // AlertDialog installs when it is first shown.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_progress);
        infoBox = (RelativeLayout) window.findViewById(R.id.box_info);
        backgroundBox = (RelativeLayout) window.findViewById(R.id.box_bkg);
        progressBox = (RelativeLayout) window.findViewById(R.id.box_progress);
        infoText = (TextView) window.findViewById(R.id.txt_info);
        if (contentView != null) {
            progressBox.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBox.addView(contentView, layoutParams);
            // For the bar style with no message, the info box height becomes 72 dp converted with
            // the screen density, for example 144 px at density 2.0.
            if (progressView instanceof BarView) {
                if (TextUtils.isEmpty(message)) {
                    ViewGroup.LayoutParams lp = infoBox.getLayoutParams();
                    lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, context.getResources().getDisplayMetrics());
                }
            }
        }
        
        if (useBlur) {
            blurView = new BlurView(context, null);
            // 等背景容器完成布局后再铺上模糊层
            backgroundBox.post(new Runnable() {
                @Override
                public void run() {
                    // Index 0 places the blur layer behind the box's other children, sized to the
                    // box's laid-out width and height.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(backgroundBox.getWidth(), backgroundBox.getHeight());
                    blurView.setOverlayColor(backgroundColor);
                    backgroundBox.addView(blurView, 0, params);
                }
            });
        } else {
            backgroundBox.setBackgroundResource(bj);
        }
        // Without a message the text leaves the layout entirely and the progress box is centred in
        // its parent.
        if (TextUtils.isEmpty(message)) {
            infoText.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = progressBox.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        } else {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(message);
        }
        
        // Each TextInfo setting applies only when set: a font size above 0 in sp, and a colour or
        // gravity other than -1.
        if (textStyle.getFontSize() > 0) {
            infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.getFontSize());
        }
        
        if (textStyle.getFontColor() != -1) {
            infoText.setTextColor(textStyle.getFontColor());
        }
        
        if (textStyle.getGravity() != -1) {
            infoText.setGravity(textStyle.getGravity());
        }
        
        infoText.getPaint().setFakeBoldText(textStyle.isBold());
        
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (useBlur) {
                    backgroundBox.removeView(blurView);
                }
                dialogList.remove(progressDialog);
                dialog.cancel();
                if (getDialogLifeCycleListener() != null) {
                    getDialogLifeCycleListener().onDismiss();
                }
            }
        });
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back cancels only when cancelable is true; returning false lets the dialog's
                // default key handling run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (cancelable) {
                        dialogList.remove(progressDialog);
                        dialog.cancel();
                    }
                }
                return false;
            }
        });
        
        alertDialog.show();
        if (getDialogLifeCycleListener() != null) {
            getDialogLifeCycleListener().onShow(alertDialog);
        }
    }
    
}
