/*
 * Handles banner taps for HomeActivityV2: ad items are ignored, and an item whose action is "video
 * edit" opens ImagePickerActivity with that action passed along.
 */
package com.galsato.linevideo.ui

import android.view.View
import cn.bingoogolapple.bgabanner.BGABanner
import com.galsato.linevideo.model.PagerViewModel

class HomeBannerClickListener(private val activity: HomeActivityV2) : BGABanner.Delegate<View, PagerViewModel> {

    override fun onBannerItemClick(banner: BGABanner, view: View, model: PagerViewModel?, position: Int) {
        // A null model throws here.
        if (model!!.isAd) return
        when (model.action) {
            "video edit" -> {
                ImagePickerActivity.start(activity, true, 1, model.action!!)
            }
        }
    }
}
