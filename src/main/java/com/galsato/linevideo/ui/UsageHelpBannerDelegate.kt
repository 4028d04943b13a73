/*
 * A single shared instance handles taps on banner items, typed to View and PagerViewModel whatever
 * V and M are given as.
 */
package com.galsato.linevideo.ui

import android.view.View

import cn.bingoogolapple.bgabanner.BGABanner

import com.galsato.linevideo.model.PagerViewModel

internal class UsageHelpBannerDelegate<V : View, M> : BGABanner.Delegate<View, PagerViewModel> {

    companion object {
        val instance = UsageHelpBannerDelegate<View, Any>()
    }

    override fun onBannerItemClick(banner: BGABanner, itemView: View, model: PagerViewModel?, position: Int) {
        // Throws if the model is null; hidden items ignore clicks.
        if (model!!.isAd) {
            return
        }
        if (model.action == "usage_help") {
        }
    }
}
