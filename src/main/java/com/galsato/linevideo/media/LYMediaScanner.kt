/*
 * Relays media scanner broadcasts to one ScanListener held in the object's shared state. When the
 * scan-finished broadcast arrives, the receiver notifies the listener, unregisters itself from the
 * stored context and clears context, receiver and listener, so each registration serves a single
 * scan.
 */
package com.galsato.linevideo.media

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

@SuppressLint("StaticFieldLeak")
object LYMediaScanner {

    private var context: Context? = null
    private var receiver: ScannerReceiver? = null
    private var listener: ScanListener? = null
    private val scanDirAction = "android.intent.action.MEDIA_SCANNER_SCAN_DIR"

    class ScannerReceiver : BroadcastReceiver(){

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Log.i("LYMediaScanner", "action: ${action!!}")

            if(Intent.ACTION_MEDIA_SCANNER_STARTED == action){
                listener?.onScanStarted()
            }

            if(Intent.ACTION_MEDIA_SCANNER_FINISHED == action){
                listener?.onScanFinished()
                // Both context and receiver must be set before the finished broadcast arrives, or
                // the non-null assertion throws here.
                LYMediaScanner.context!!.unregisterReceiver(receiver)
                LYMediaScanner.context = null
                LYMediaScanner.receiver = null
                LYMediaScanner.listener = null
            }
        }

    }

    interface ScanListener {
        fun onScanStarted()
        fun onScanFinished()
    }
}
