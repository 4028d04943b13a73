/*
 * Settings screen that lists SettingItem entries in a vertical RecyclerView and dispatches taps by
 * each item's identifier string. onCreate inflates the layout, picks the transitions and then
 * calls initViews, which builds the toolbar, the divided list and the adapter, with the activity
 * as its click listener. The restore entry opens a confirmation dialog whose positive button is
 * RestoreDefaultsListener. The companion's refresh reloads the list through loadItems, so outside
 * code can update it after settings change.
 */
package com.galsato.linevideo.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.decoration.DividerItemDecoration
import com.galsato.linevideo.model.LocaleOption
import com.galsato.linevideo.model.SettingItem
import com.galsato.linevideo.ui.adapter.SettingAdapter
import com.galsato.linevideo.util.TransitionUtils

class SettingActivity : BaseSwipeActivity(), SettingAdapter.ListItemClickListener {

    lateinit var recyclerView: RecyclerView
    lateinit var settingAdapter: SettingAdapter

    /**
     * Replaces the adapter's items with a freshly built list. settingAdapter must already be set
     * by initViews, or the lateinit access throws.
     */
    private fun loadItems() {
        settingAdapter.setItems(SettingItem.getSettingItems(this))
    }

    private fun showRestoreDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.tips)
                .setMessage(R.string.restore_settings_tips)
                .setNegativeButton(R.string.cancel, NoOpDialogClickListener.INSTANCE)
                .setPositiveButton(R.string.ok, RestoreDefaultsListener(this))
                .show()
    }

    private fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.bt_cancel_selector)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener(SettingBackListener(this))

        val textView = findViewById<TextView>(R.id.tv_title)
        textView.setText(R.string.setting)

        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        // Converts 1 dp to pixels and truncates the result. Example: density 2.75 gives 2.75,
        // which becomes 2 px.
        val lineSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        val listDivider = ContextCompat.getColor(this, R.color.divider_color)
        recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, lineSize, listDivider))

        val items = SettingItem.getSettingItems(this)
        settingAdapter = SettingAdapter(recyclerView, items)
        settingAdapter.setOnItemClickListener(this)
        recyclerView.adapter = settingAdapter
    }

    override fun onItemClick(view: View, position: Int) {
        val item = settingAdapter.getItem(position)
        // A null item throws here because of the !! assertion.
        Log.i(tag, "-->${item!!.getIdentifier()}")
        // Identifiers are matched as strings, and any identifier not listed here does nothing.
        when (item.getIdentifier()) {
            // 推荐给好友
            "recommend_to_friends" -> {
                // Failures, such as a chooser that cannot start, are caught and printed, and the
                // screen stays open.
                try {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_TEXT, "http://sj.qq.com/myapp/detail.htm?apkName=com.galsato.linevideo")
                    intent.type = "text/plain"
                    startActivity(Intent.createChooser(intent, getString(R.string.recommend_to_friends)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // 打分支持
            "setting_encourage_us" -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // Uses the app's own package name, so the store page opened is this app's.
                    val uri = Uri.parse("market://details?id=$packageName")
                    intent.data = uri
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // 问题反馈
            "setting_feedback" -> {
                ActivityNavigator.navigate(this, AdviseActivity::class.java)
            }
            // 语言选择
            "language" -> {
                ActivityNavigator.navigate(this, LocaleActivity::class.java)
            }
            // 关于我们
            "setting_about" -> {
                ActivityNavigator.navigate(this, AboutActivity::class.java)
            }
            // 恢复默认
            "restore_settings" -> {
                showRestoreDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        // After a locale change the flag is cleared and no transitions are set. Otherwise, on API
        // 21 and later, the screen enters and returns sliding from the bottom.
        if (LocaleOption.isLocaleChanged()) {
            LocaleOption.setLocaleChanged(false)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TransitionUtils.applyEnterTransition(Gravity.BOTTOM, 1, this)
                TransitionUtils.applyReturnTransition(Gravity.BOTTOM, 2, this)
            }
        }

        initViews()
    }

    companion object SettingCompanion {
        /**
         * Lets other classes reload the list without reaching the private loadItems.
         */
        fun refresh(activity: SettingActivity) {
            activity.loadItems()
        }
    }
}
