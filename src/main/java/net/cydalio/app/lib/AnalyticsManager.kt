package net.cydalio.app.lib

import java.util.UUID

import org.json.JSONObject

/**
 * Adds the hyperlink id to an event's parameters without tracking anything; the caller sends the
 * event.
 */
@Suppress("unused")
internal class HyperlinkParamSetter(private val hyperlinkId: UUID) : (JSONObject) -> Unit {
    override operator fun invoke(params: JSONObject) = apply(params)

    fun apply(params: JSONObject) {
        params.put("hyperlink_id", hyperlinkId)
    }
}

@Suppress("unused")
internal class PairParamSetter(private vararg val params: Pair<String, Any?>) : (JSONObject) -> Unit {
    override operator fun invoke(jsonObject: JSONObject) = putAll(jsonObject)

    fun putAll(jsonObject: JSONObject) {
        params.forEach {
            jsonObject.put(it.first, it.second)
        }
    }
}

/**
 * Writes plan_id into the caller's params, then sends "Plans_ViewPlan" with that same object, so
 * the caller's map is changed.
 */
internal class PlanViewTracker(private val planId: UUID, private val analytics: AnalyticsManager) : (JSONObject) -> Unit {
    override operator fun invoke(params: JSONObject) = trackViewPlan(params)

    fun trackViewPlan(params: JSONObject) {
        params.put("plan_id", planId)
        analytics.mixpanel.track("Plans_ViewPlan", params)
    }
}

/**
 * Writes location_id into the given params and sends "Location Created" in the same call.
 */
internal class LocationTracker(private val locationId: UUID, private val analytics: AnalyticsManager) : (JSONObject) -> Unit {
    override operator fun invoke(params: JSONObject) {
        params.put("location_id", locationId)
        analytics.mixpanel.track("Location Created", params)
    }
}

internal class PhotoAttachmentTracker(private val attachmentId: UUID, private val point: MediaEntryPoint, private val is360Photo: Boolean, private val analytics: AnalyticsManager, private val kind: PhotoAttachmentKind) : (JSONObject) -> Unit {
    override fun invoke(params: JSONObject) = trackAttachment(params)

    fun trackAttachment(params: JSONObject) {
        params.put("attachment_id", attachmentId)
        params.put("location", point.label)
        params.put("is360Photo", is360Photo)
        // The event name comes from the kind, while the other fields are the same for new and
        // existing photos.
        analytics.mixpanel.track(when (kind) {
            PhotoAttachmentKind.NEW -> "Attachment_Photo_New"
            PhotoAttachmentKind.EXISTING -> "Attachment_Photo_Existing"
        }, params)
    }
}
