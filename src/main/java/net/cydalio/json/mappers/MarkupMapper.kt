/*
 * Declares the Markup-specific JSON bindings and rebuilds a Markup from a Value, combining them
 * with the shared bindings.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.Markup

internal class MarkupMapper : BaseProjectResourceMapper<Markup>() {
    private val id = field(Markup::id, "id")
    /**
     * geoData is stored under the key "data".
     */
    private val geoData = field(Markup::geoData, "data")
    private val sheetId = field(Markup::sheetId, "sheet_id")
    private val isPrivate = field(Markup::isPrivate, "is_private")

    /**
     * Arguments are positional, so their order must match Markup's constructor; projectId and the
     * tracker and timestamp bindings are not declared in this class.
     */
    override fun create(value: Value<Markup>) =
            with(value) {
                Markup(
                        of(id),
                        of(geoData),
                        of(projectId),
                        of(sheetId),
                        of(isPrivate),
                        of(creatorUserId),
                        of(lastEditorUserId),
                        of(createdAt),
                        of(updatedAt),
                        of(deviceCreatedAt),
                        of(deviceUpdatedAt),
                        of(deletedAt)
                )
            }
}
