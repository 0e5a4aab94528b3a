/*
 * Converts BubbleMarkup objects to and from JSON. Each private binding ties a property to a JSON
 * key, and create rebuilds the object from the values read through those bindings.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.BubbleMarkup

/**
 * Maps between JSON and [BubbleMarkup]
 */
class BubbleMarkupMapper : Mapper<BubbleMarkup>() {
    private val id = field(BubbleMarkup::id, "id")
    /**
     * The geoData property is stored under the JSON key data, not geo_data.
     */
    private val geoData = field(BubbleMarkup::geoData, "data")
    private val bubbleId = field(BubbleMarkup::bubbleId, "bubble_id")
    private val projectId = projectIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    /**
     * Arguments are positional and must follow the order of BubbleMarkup's constructor parameters.
     */
    override fun create(value: Value<BubbleMarkup>): BubbleMarkup = BubbleMarkup(
            value.of(id),
            value.of(geoData),
            value.of(bubbleId),
            value.of(projectId),
            value.of(createdAt),
            value.of(updatedAt),
            value.of(deviceCreatedAt),
            value.of(deviceUpdatedAt),
            value.of(deletedAt)
    )
}
