/*
 * Holds one Mixpanel instance in a process-wide object, and init must run before any track call
 * because the lateinit field throws until it is set. Events are sent either with a ready
 * JSONObject or with name-value pairs copied into a new JSONObject.
 */
package app.analytics2

import android.annotation.SuppressLint
import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

object MixpanelTracker {
    @SuppressLint("StaticFieldLeak")
    internal lateinit var mixpanel: MixpanelAPI

    private var propertiesFactory: () -> JSONObject = { JSONObject() }

    fun init(context: Context, token: String) {
        mixpanel = MixpanelAPI.getInstance(context.applicationContext, token)
    }

    fun track2(
        eventName: String,
        properties: JSONObject? = null
    ) {
        mixpanel.track(eventName, properties)
    }

    fun trackWithPairs(
        eventName: String,
        vararg properties: Pair<String, Any?>
    ) {
        mixpanel.track(
            eventName,
            properties.takeIf { it.isNotEmpty() }
                ?.let { propertiesFactory() }
                ?.apply {
                    properties.forEach { (propertyName, propertyValue) ->
                        put(propertyName, propertyValue)
                    }
                }
        )
    }
}
