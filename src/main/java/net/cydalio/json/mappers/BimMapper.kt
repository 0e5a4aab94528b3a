/*
 * Builds a Bim from JSON. It adds id, name and folder_id to the project, user and timestamp fields
 * inherited from BaseProjectResourceMapper, then reads each field from the Value in create.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.Bim

class BimMapper : BaseProjectResourceMapper<Bim>() {

    private val id = field(Bim::id, "id")

    private val name = field(Bim::name, "name")

    private val folderId = field(Bim::folderId, "folder_id")

    /**
     * Named arguments tie each value to its Bim parameter, so reordering these lines cannot
     * misassign them.
     */
    override fun create(value: Value<Bim>) = Bim(
            id = value.of(id),
            projectId = value.of(projectId),
            folderId = value.of(folderId),
            name = value.of(name),

            creatorUserId = value.of(creatorUserId),
            lastEditorUserId = value.of(lastEditorUserId),

            createdAt = value.of(createdAt),
            updatedAt = value.of(updatedAt),
            deviceCreatedAt = value.of(deviceCreatedAt),
            deviceUpdatedAt = value.of(deviceUpdatedAt),
            deletedAt = value.of(deletedAt)
    )
}
