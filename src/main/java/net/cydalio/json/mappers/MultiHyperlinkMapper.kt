/*
 * Builds a MultiHyperlink from a Value. It declares four fields, each pairing a model property
 * with a JSON key: id, pos_x, pos_y and sheet_id. The project and audit fields that create reads
 * are not declared in this class, so they come from BaseProjectResourceMapper or its scope.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field

import net.cydalio.models.MultiHyperlink

internal class MultiHyperlinkMapper : BaseProjectResourceMapper<MultiHyperlink>() {

    private val id = field(MultiHyperlink::id, "id")
    private val positionX = field(MultiHyperlink::positionX, "pos_x")
    private val positionY = field(MultiHyperlink::positionY, "pos_y")
    private val sheetId = field(MultiHyperlink::sheetId, "sheet_id")

    /**
     * Both coordinates go through toInt, so the constructor gets the result of that call rather
     * than the raw field value.
     */
    override fun create(value: Value<MultiHyperlink>) = MultiHyperlink(
        id = value.of(id),
        positionX = value.of(positionX).toInt(),
        positionY = value.of(positionY).toInt(),
        projectId = value.of(projectId),
        sheetId = value.of(sheetId),
        creatorUserId = value.of(creatorUserId),
        lastEditorUserId = value.of(lastEditorUserId),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt)
    )
}
