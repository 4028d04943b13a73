package com.galsato.linevideo.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * Hands the app's own broadcasts (e.g. "studio_changed") to a screen's [EventListener].
 */
class BroadcastEventReceiver(private val listener: EventListener) : BroadcastReceiver() {

    interface EventListener {
        fun onAction(action: String)
    }

    override fun onReceive(context: Context, intent: Intent) {
        intent.action?.let { listener.onAction(it) }
    }

    companion object {
        /** Registers a receiver for [actions] on [context], which must be the listener. */
        fun register(context: Context, actions: List<String>): BroadcastEventReceiver {
            val receiver = BroadcastEventReceiver(context as EventListener)
            val filter = IntentFilter()
            actions.forEach { filter.addAction(it) }
            // The senders use a plain sendBroadcast inside this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(receiver, filter)
            }
            return receiver
        }
    }
}
