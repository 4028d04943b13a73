/*
 * Shows a fixed help list. onCreate sets the layout and then initView sets up the toolbar with a
 * back listener, clears the light status bar on the window, sets the title and binds the default
 * FAQ items to a vertical recycler view with 1dp dividers.
 */
package com.galsato.linevideo.ui

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.decoration.DividerItemDecoration
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.model.FaqItem
import com.galsato.linevideo.ui.adapter.UsageHelpAdapter
import java.util.ArrayList

class UsageHelpActivity: BaseActivity() {
    lateinit var mRecyclerView: RecyclerView
    lateinit var dataAdapter: UsageHelpAdapter
    /**
     * Filled when the activity is constructed, before onCreate, so it is ready when initView
     * passes it to the adapter.
     */
    private val helpItems: ArrayList<FaqItem> = FaqItem.getDefaultItems()

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.mipmap.bt_back_arrow)
            setTitleTextColor(ContextCompat.getColor(this@UsageHelpActivity, android.R.color.white))
            setNavigationOnClickListener(UsageHelpBackListener(this@UsageHelpActivity))
        }
        StatusBarUtils.clearLightStatusBar(window)
        findViewById<TextView>(R.id.tv_title).setText(R.string.usage_help)

        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // 1dp converted to whole pixels; toInt drops any fraction.
        val dividerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        val dividerColor = ContextCompat.getColor(this@UsageHelpActivity, R.color.divider_color)
        mRecyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, dividerSize, dividerColor))

        dataAdapter = UsageHelpAdapter(mRecyclerView, helpItems)
        mRecyclerView.adapter = dataAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_help)
        // Must follow setContentView: before the layout is set, the view lookups in initView find
        // nothing and the lateinit fields stay unset.
        initView()
    }
}
