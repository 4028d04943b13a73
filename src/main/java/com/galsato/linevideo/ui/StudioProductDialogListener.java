/*
 * Dialog button listener bound to one Product; any button index it receives makes StudioActivity
 * delete that product through deleteProduct.
 */
package com.galsato.linevideo.ui;

import android.content.DialogInterface;

import com.galsato.linevideo.model.Product;

final class StudioProductDialogListener implements DialogInterface.OnClickListener {
    final StudioActivity activity;
    final Product product;

    StudioProductDialogListener(StudioActivity studioActivity, Product product) {
        this.activity = studioActivity;
        this.product = product;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.deleteProduct(this.product);
    }
}
