/*
 * Lists saved products in a vertical list with dividers and lets the user play or delete each one.
 * onCreate sets the layout before initView, which looks up the toolbar and recycler view, loads a
 * first page of products into mData and gives that list to ProductAdapter with this activity as
 * its listener. Click callbacks use their position to index mData. A delete first shows a
 * confirmation dialog whose OK button is handled by StudioProductDialogListener, which gets this
 * activity and the product.
 */
package com.galsato.linevideo.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.decoration.DividerItemDecoration
import com.galsato.linevideo.model.Product
import com.galsato.linevideo.ui.adapter.ProductAdapter
import java.util.ArrayList

class StudioActivity: BaseSwipeActivity(), ProductAdapter.ProductItemListener {
    lateinit var mRecyclerView: RecyclerView
    lateinit var productRecyclerAdapter: ProductAdapter
    lateinit var mData: ArrayList<Product>
    /**
     * Total stored product count, read once in initView.
     */
    private var productCount = 0

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.bt_back_selector)
            setTitleTextColor(ContextCompat.getColor(this@StudioActivity, android.R.color.white))
            setNavigationOnClickListener(StudioBackListener(this@StudioActivity))
        }
        findViewById<TextView>(R.id.tv_title).setText(R.string.studio)

        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // 1dp in pixels, with fractions cut off by toInt: a density of 1.5 gives 1px and a density
        // of 2 gives 2px.
        val dividerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        val dividerColor = ContextCompat.getColor(this@StudioActivity, R.color.divider_color)
        mRecyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, dividerSize, dividerColor))

        // Only 12 products from offset 0 are loaded, while productCount holds the full total.
        productCount = Product.countAll()
        // A new ArrayList, so deleteProduct can remove items without changing the collection
        // Product.findPage returned.
        mData = ArrayList(Product.findPage(12, 0))
        productRecyclerAdapter = ProductAdapter(mRecyclerView, mData)
        productRecyclerAdapter.setListener(this)
        mRecyclerView.adapter = productRecyclerAdapter
    }

    override fun onItemClick(view: View, position: Int) {
        val model = mData[position]
    }

    override fun onDeleteClick(view: View, position: Int) {
        showDeleteDialog(mData[position])
    }

    override fun onPlayClick(view: View, position: Int) {
        val model = mData[position]
        PlayerActivity.start(this, model.path)
    }

    private fun showDeleteDialog(product: Product) {
        AlertDialog.Builder(this)
                .setTitle(R.string.tips)
                .setMessage(R.string.confirm_to_delete)
                .setNegativeButton(R.string.cancel, ConfirmNoOpListener.INSTANCE)
                .setPositiveButton(R.string.ok, StudioProductDialogListener(this@StudioActivity, product))
                .show()
    }

    fun deleteProduct(model: Product) {
        // The product leaves the in-memory list and its stored record, and then the shortened list
        // goes back to the adapter so the row disappears.
        mData.remove(model)
        model.remove()
        productRecyclerAdapter.setProducts(mData)
        // Broadcasts studio_changed so that receivers elsewhere can react to the deletion.
        sendBroadcast(Intent("studio_changed"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_studio)
        // initView needs the layout from setContentView already in place, or its findViewById
        // lookups find no views.
        initView()
    }
}
