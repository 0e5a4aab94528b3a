package net.cydalio.app.lib

import org.json.JSONObject

/**
 * Lets the optional builder fill in the event properties, then tracks the named event with them in mixpanel.
 */
private class TrackWithBuilderEvent(
        private val builder: ((JSONObject) -> Unit)?,
        private val tracker: MixpanelAnalyticsTracker,
        private val eventName: String
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return trackWithExtras(rawValue)
    }

    fun trackWithExtras(json: JSONObject) {
        // The builder runs first so that its properties are in the object when it is tracked; a
        // null builder tracks the object unchanged.
        builder?.invoke(json)
        getMixpanel(tracker).track(eventName, json)
    }
}
