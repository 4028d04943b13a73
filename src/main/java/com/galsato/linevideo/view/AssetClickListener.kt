/*
 * Handles a delete click by taking the asset at the captured position from the adapter's list and
 * passing it to removeAsset.
 */
package com.galsato.linevideo.view

import android.view.View

import com.galsato.linevideo.model.AssetInfo

/**
 * 素材点击事件处理对象
 */
internal class AssetClickListener(private val adapter: AssetAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val asset = adapter.assets!![position]
        adapter.removeAsset(asset)
    }
}
