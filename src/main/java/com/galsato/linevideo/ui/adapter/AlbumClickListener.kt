/*
 * Forwards an album row click with its captured group to the adapter's current listener, doing
 * nothing when none is registered.
 */
package com.galsato.linevideo.ui.adapter

import android.view.View
import com.galsato.linevideo.model.AssetGroup

internal class AlbumClickListener(private val adapter: AlbumAdapter, private val album: AssetGroup) : View.OnClickListener {

    override fun onClick(v: View) {
        if (adapter.listener != null) {
            adapter.listener!!.onAlbumSelected(album)
        }
    }

}
