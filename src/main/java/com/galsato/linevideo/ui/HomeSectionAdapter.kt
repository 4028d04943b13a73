/*
 * Binds each section id string to a row by looking up, at run time, a string resource and a mipmap
 * icon whose names are built from that id.
 */
package com.galsato.linevideo.ui

import android.support.v7.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import com.galsato.linevideo.R

class HomeSectionAdapter(private val activity: HomeActivity, view: RecyclerView, layoutResId: Int) : BGARecyclerViewAdapter<String>(view, layoutResId) {

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: String) {
        val list = getData()!!
        val sectionId = list[position]
        // The title is the string resource named exactly as the id; getIdentifier gives 0 when no
        // such resource exists.
        helper.setText(R.id.tv_title, activity.resources.getIdentifier(sectionId, "string", activity.packageName))
        // The icon name wraps the id: for example, id video looks up mipmap ic_video_p.
        helper.setImageResource(R.id.iv_section, activity.resources.getIdentifier("ic_" + sectionId + "_p", "mipmap", mContext.packageName))
    }
}
