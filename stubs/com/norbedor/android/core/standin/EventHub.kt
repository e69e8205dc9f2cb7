// Stand-in for the core module's live event connection: named channels inside the process.
// An event sent while nobody listens on its channel is kept and handed to the next listener,
// so a payer action that comes before the sheet subscribes is not lost. Each event goes once
// to the listeners present when it is sent; a one-shot listener leaves after its first event.
package com.norbedor.android.core.standin

import com.norbedor.android.core.api.Subscription

internal class EventHub {
    private class Listener(val once: Boolean, val sink: (Any) -> Unit)

    private val lock = Any()
    private val waiting = mutableMapOf<String, MutableList<Any>>()
    private val listeners = mutableMapOf<String, MutableList<Listener>>()

    fun publish(channel: String, event: Any) {
        val targets = synchronized(lock) {
            val present = listeners[channel]
            if (present.isNullOrEmpty()) {
                waiting.getOrPut(channel) { mutableListOf() } += event
                emptyList()
            } else {
                present.toList().also { present.removeAll { it.once } }
            }
        }
        targets.forEach { it.sink(event) }
    }

    /** Drops events kept for [channel], e.g. when a new charge reuses the channel name. */
    fun clear(channel: String) {
        synchronized(lock) { waiting.remove(channel) }
    }

    fun subscribe(channel: String, once: Boolean, sink: (Any) -> Unit): Subscription {
        val listener = Listener(once, sink)
        val kept = synchronized(lock) {
            val queue = waiting[channel]
            when {
                queue.isNullOrEmpty() -> {
                    listeners.getOrPut(channel) { mutableListOf() } += listener
                    emptyList()
                }
                once -> listOf(queue.removeAt(0)).also { if (queue.isEmpty()) waiting.remove(channel) }
                else -> {
                    waiting.remove(channel)
                    listeners.getOrPut(channel) { mutableListOf() } += listener
                    queue
                }
            }
        }
        kept.forEach(sink)
        return Subscription { synchronized(lock) { listeners[channel]?.remove(listener) } }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> listenOnce(channel: String, onEvent: (T) -> Unit): Subscription =
        subscribe(channel, once = true) { onEvent(it as T) }
}
