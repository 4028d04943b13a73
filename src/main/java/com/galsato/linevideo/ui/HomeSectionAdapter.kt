package com.galsato.linevideo.ui

import android.support.v7.widget.RecyclerView
import cn.bingoogolapple.baseadapter.s
import cn.bingoogolapple.baseadapter.v
import com.galsato.linevideo.R

class HomeSectionAdapter(private val activity: HomeActivity, view: RecyclerView, layoutResId: Int) : s<String>(view, layoutResId) {

    override fun a(helper: v, position: Int, model: String) {
        // The item is read from the list by position rather than from model. The !! throws if the
        // list is null.
        val list = a()!!
        val sectionId = list[position]
        // The section id is used as a string resource name, and as ic_<id>_p for a mipmap.
        // getIdentifier returns 0 when no such resource exists.
        helper.b(R.id.tv_title, activity.resources.getIdentifier(sectionId, "string", activity.packageName))
        helper.a(R.id.iv_section, activity.resources.getIdentifier("ic_" + sectionId + "_p", "mipmap", b.packageName))
    }
}
