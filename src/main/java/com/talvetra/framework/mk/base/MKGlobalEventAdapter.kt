/*
 * Bridges the library's GlobalEventAdapter calls onto GlobalEventManager using the "mk" channel.
 * Subscribers are wrapped in SubscriberAdapter, which forwards the event name and destinations.
 * Destination lists travel as one '|'-joined string, built by getDstString and split by sendEvent.
 */
package com.talvetra.framework.mk.base

import com.talvetra.framework.mk.base.GlobalEventManager.Event
import talvetra.com.mklibrary.globalevent.GlobalEventAdapter
import org.json.JSONObject

class MKGlobalEventAdapter : GlobalEventAdapter {


    override fun register(subscriber: GlobalEventAdapter.Subscriber) {
        // Each call wraps the subscriber in a new SubscriberAdapter, so unregister finds the
        // earlier registration only because equals and hashCode compare the wrapped subscriber.
        GlobalEventManager.getInstance().register(SubscriberAdapter(subscriber), CHANNEL)
    }

    override fun unregister(subscriber: GlobalEventAdapter.Subscriber) {
        GlobalEventManager.getInstance().unregister(SubscriberAdapter(subscriber), CHANNEL)
    }

    override fun sendEvent(eventName: String, dsts: String, msg: JSONObject?) {
        val event = Event(eventName)
                .withChannel(CHANNEL)
                .withDsts(*dsts.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
        if (msg != null) {
            event.setMsg(msg.toString())
        }
        GlobalEventManager.getInstance().sendEvent(event)
    }

    override fun sendEvent(event: String) {
        GlobalEventManager.getInstance()
                .sendEvent(Event(event))
    }

    override fun getDstString(vararg dsts: String?): String {
        val builder = StringBuilder()
        (dsts.indices).forEach {
            // The separator goes before every element except the first, so ("a", "b") gives "a|b",
            // the form sendEvent splits back.
            if (it != 0) {
                builder.append('|')
            }
            builder.append(dsts[it])
        }

        return builder.toString()
    }

    private class SubscriberAdapter constructor(private val subscriber: GlobalEventAdapter.Subscriber?) : GlobalEventManager.Subscriber {
        override fun onGlobalEventReceived(event: Event) {
            subscriber?.onEvent(event.name, event.dsts)
        }

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || javaClass != o.javaClass) return false

            val that = o as SubscriberAdapter?

            return if (subscriber != null) subscriber == that!!.subscriber else that!!.subscriber == null

        }

        override fun hashCode(): Int {
            return subscriber?.hashCode() ?: 0
        }
    }

    companion object {

        private val CHANNEL = "mk"
    }
}
