/*
 * A lazily created, process-wide registry that fans broadcast intents out to listeners. Each entry
 * in the name-keyed map pairs a weakly held listener with the action strings it accepts. The inner
 * broadcast receiver looks up the single instance, walks every entry and calls onNotify for each
 * entry whose actions include the intent's action and whose listener has not been collected.
 */
package com.galsato.linevideo.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.lang.ref.WeakReference

class NotificationCenter private constructor() {

    private var receivers: HashMap<String, ReceiverEntry>? = null

    companion object {
        private val TAG = "NotificationCenter"

        @Volatile
        private var instance: NotificationCenter? = null

        fun getInstance(): NotificationCenter? {
            // Double-checked locking on the volatile field creates one instance along with its
            // empty map.
            if (instance == null) {
                synchronized(NotificationCenter::class.java) {
                    if (instance == null) {
                        instance = NotificationCenter()
                        instance!!.receivers = HashMap()
                    }
                }
            }
            return instance
        }
    }

    /**
     * Weak references let a listener be garbage collected without unregistering, and an empty
     * action list never matches.
     */
    inner class ReceiverEntry(val listener: WeakReference<NotificationListener>, private val actions: Array<String>) {
        fun matchesAction(actionName: String): Boolean {
            if (actions.isEmpty()) return false
            for (action in actions) {
                if (actionName == action) return true
            }
            return false
        }
    }

    private class NotificationBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Any exception, including one from a null intent action, is swallowed and ends
            // dispatch for this broadcast.
            try {
                val center = getInstance()!!
                val iterator = center.receivers!!.keys.iterator()
                while (iterator.hasNext()) {
                    val name = iterator.next()
                    if (null != center.receivers!![name]) {
                        val entry = center.receivers!![name]
                        if (null != entry) {
                            if (entry.matchesAction(action!!) && null != entry.listener.get()) {
                                entry.listener.get()!!.onNotify(context, intent)
                            }
                        } else iterator.remove()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    interface NotificationListener {
        fun onNotify(context: Context, intent: Intent)
    }
}
