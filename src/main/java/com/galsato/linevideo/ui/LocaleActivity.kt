/*
 * Lists the app's language options with 1 dp dividers and highlights the one stored in AppPrefs,
 * falling back to LocaleOption.defaultLocale(). A tap only moves the adapter's highlighted
 * position; this class never writes the preference, and toolbar menu items go to
 * LocaleMenuListener.
 */
package com.galsato.linevideo.ui

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.decoration.DividerItemDecoration
import com.galsato.linevideo.model.LocaleOption
import com.galsato.linevideo.prefs.AppPrefs
import com.galsato.linevideo.ui.adapter.LocaleAdapter

class LocaleActivity: BaseSwipeActivity(), LocaleAdapter.LocaleClickListener {

    companion object {
    }

    public lateinit var recyclerView: RecyclerView
    public lateinit var localeAdapter: LocaleAdapter

    private fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.run {
            setNavigationIcon(R.drawable.bt_back_selector)
            setTitleTextColor(ContextCompat.getColor(this@LocaleActivity, android.R.color.white))

            setNavigationOnClickListener(LocaleBackListener(this@LocaleActivity))
            inflateMenu(R.menu.toolbar_right_menu)
            setOnMenuItemClickListener(LocaleMenuListener(this@LocaleActivity))
        }

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.setText(R.string.language)

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Converts 1 dp to pixels; density 3.0 gives 3 px. toInt truncates, so a density below 1.0
        // yields 0.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        recyclerView.addItemDecoration(DividerItemDecoration(this@LocaleActivity, LinearLayoutManager.VERTICAL, px, ContextCompat.getColor(this@LocaleActivity, R.color.divider_color)))
        val localeOptions = LocaleOption.loadLocales(this@LocaleActivity)
        localeAdapter = LocaleAdapter(recyclerView, localeOptions)
        localeAdapter.setListener(this@LocaleActivity)
        recyclerView.adapter = localeAdapter

        // select the saved language in the list
        val locale = AppPrefs.getLanguage(LocaleOption.defaultLocale())
        // Selects the first option whose getLocale equals the stored value and stops. With no
        // match, the adapter keeps whatever selection it started with.
        for (i in 0 until localeAdapter.itemCount) {
            val option = localeAdapter.getItem(i)!!
            if (locale == option.getLocale()) {
                localeAdapter.setSelectedPosition(i)
                break
            }
        }
    }

    /**
     * Moves only the highlight; the choice is not persisted here.
     */
    override fun onItemClick(view: View, position: Int) {
        localeAdapter.setSelectedPosition(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locale)

        initViews()
    }
}
