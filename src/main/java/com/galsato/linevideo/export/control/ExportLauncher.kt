/*
 * Adapts the ParamTask interface to exports: the first argument, which must be an AssetInfo,
 * starts a new ExportTask, because an AsyncTask instance can run only once.
 */
package com.galsato.linevideo.export.control

import android.content.Context
import com.galsato.linevideo.export.ExportTask
import com.galsato.linevideo.export.ParamTask
import com.galsato.linevideo.model.AssetInfo

@Suppress("DEPRECATION")
class ExportLauncher<T> (private val context: Context, private val exportView: ExportCallback) : ParamTask<T> {

    override fun execute(vararg assets: T) {
        if(assets.isEmpty()) return
        val assetInfo = assets[0] as AssetInfo
        ExportTask(context, exportView).execute(assetInfo)
    }

    companion object
}
