/*
 * Builds an AutomaticHyperlink from JSON by declaring one field per model property and reading
 * each back in create. It extends Mapper directly rather than BaseProjectResourceMapper, so it
 * declares its own project and timestamp fields and has no creator or editor user ids.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.AutomaticHyperlink

class AutomaticHyperlinkMapper : Mapper<AutomaticHyperlink>() {

    private val id = field(AutomaticHyperlink::id, "id")

    private val radius = field(AutomaticHyperlink::radius, "radius")

    /**
     * The X and Y positions come from shared helpers rather than from keys written in this file.
     */
    private val positionX = positionXField()

    private val positionY = positionYField()

    /**
     * The key is "data", as in the attachment markup mapper.
     */
    private val geoData = field(AutomaticHyperlink::geoData, "data")

    private val projectId = projectIdField()

    private val sheetId = field(AutomaticHyperlink::sheetId, "sheet_id")

    private val floorplanId = field(AutomaticHyperlink::floorplanId, "floorplan_id")

    private val createdAt = createdAtField()

    private val updatedAt = updatedAtField()

    private val deviceCreatedAt = deviceCreatedAtField()

    private val deviceUpdatedAt = deviceUpdatedAtField()

    private val deletedAt = deletedAtField()

    /**
     * These are positional arguments that must track the constructor; positionX and positionY sit
     * next to each other, so if they share a type, swapping them would not be caught by the
     * compiler.
     */
    override fun create(value: Value<AutomaticHyperlink>) = AutomaticHyperlink(
            value.of(id),
            value.of(radius),
            value.of(positionX),
            value.of(positionY),
            value.of(geoData),
            value.of(projectId),
            value.of(sheetId),
            value.of(floorplanId),
            value.of(createdAt),
            value.of(updatedAt),
            value.of(deviceCreatedAt),
            value.of(deviceUpdatedAt),
            value.of(deletedAt)
    )
}
