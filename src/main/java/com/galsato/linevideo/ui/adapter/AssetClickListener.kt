/*
 * Passes a grid cell click, with the asset and position captured at bind time, to the adapter's
 * listener if one is set.
 */
package com.galsato.linevideo.ui.adapter

import android.view.View
import com.galsato.linevideo.model.AssetInfo

internal class AssetClickListener(private val adapter: AssetAdapter, private val asset: AssetInfo, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        if (adapter.listener != null) {
            adapter.listener!!.onAssetSelected(asset, position)
        }
    }

}
