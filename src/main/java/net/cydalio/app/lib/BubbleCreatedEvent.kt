/*
 * Adds the bubble id, and the bubble kind turned into an integer by BubbleMapper, to the caller's
 * JSON object, then passes that object as "Bubble Created" to getMixpanel(tracker).track.
 */
package net.cydalio.app.lib

import net.cydalio.json.mappers.BubbleMapper
import net.cydalio.models.Bubble
import org.json.JSONObject
import java.util.UUID

internal class BubbleCreatedEvent(
        private val bubbleId: UUID,
        private val bubbleKind: Bubble.Kind,
        private val tracker: MixpanelAnalyticsTracker
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return bubbleCreated(rawValue)
    }

    fun bubbleCreated(json: JSONObject) {
        // Writes into the caller's object in place, so any earlier bubble_id or bubble_kind value
        // is replaced and the caller still sees these keys afterwards.
        json.put("bubble_id", bubbleId)
        json.put("bubble_kind", BubbleMapper.bubbleKindToInt(bubbleKind))

        getMixpanel(tracker).track("Bubble Created", json)
    }
}
