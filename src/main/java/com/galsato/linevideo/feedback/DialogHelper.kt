package com.galsato.linevideo.feedback

import android.content.Context
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import android.widget.Toast
import com.galsato.linevideo.R

/**
 * Message dialogs, and the toasts some screens reach through this name.
 */
class DialogHelper {

    companion object {
        /** A dialog with the given title and an ok button that closes it. */
        fun create(context: Context, @StringRes title: Int): AlertDialog =
                AlertDialog.Builder(context).setTitle(title).setPositiveButton(R.string.ok, null).create()

        fun error(context: Context, message: String): Toast = ToastUtils.error(context, message)

        fun success(context: Context, message: String): Toast = ToastUtils.success(context, message)

        fun makeToast(context: Context, message: String): Toast = ToastUtils.makeToast(context, message)
    }
}
