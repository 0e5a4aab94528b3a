/*
 * Maps SheetUpload objects to and from a keyed record by pairing each model property with a
 * snake_case key name in a FieldMapping. The mappings are built once, as private fields when the
 * mapper is constructed. The create method then reads each mapping from a Value and passes the
 * results to the SheetUpload constructor. Both device timestamps are filled from the createdAt and
 * updatedAt mappings.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.FieldMapping
import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.SheetUpload
import org.joda.time.DateTime
import java.util.UUID

class SheetUploadMapper : Mapper<SheetUpload>() {

    private val id: FieldMapping<SheetUpload, UUID> = field(SheetUpload::id, "id")
    private val name: FieldMapping<SheetUpload, String> = field(SheetUpload::name, "name")
    private val fileUrl: FieldMapping<SheetUpload, String> = field(
        SheetUpload::fileUrl,
        "file_url"
    )
    private val isProcessed: FieldMapping<SheetUpload, Boolean> = field(
        SheetUpload::isProcessed,
        "is_processed"
    )
    private val hasErrors: FieldMapping<SheetUpload, Boolean> = field(
        SheetUpload::hasErrors,
        "has_errors"
    )
    /**
     * The project, creation and update mappings come from shared helper calls instead of an
     * explicit property and key pair, so their key names are not written in this class.
     */
    private val projectId: FieldMapping<SheetUpload, UUID> = projectIdField()
    private val folderId: FieldMapping<SheetUpload, UUID> = field(
        SheetUpload::folderId,
        "folder_id"
    )
    private val userId: FieldMapping<SheetUpload, Long> = field(SheetUpload::userId, "user_id")
    private val createdAt: FieldMapping<SheetUpload, DateTime> = createdAtField()
    private val updatedAt: FieldMapping<SheetUpload, DateTime> = updatedAtField()

    /**
     * Builds the model by reading every mapping from value. No device timestamp keys are mapped
     * here, so any device-specific timestamps in the input are never read.
     */
    override fun create(value: Value<SheetUpload>): SheetUpload {
        return SheetUpload(
            id = value.of(id),
            name = value.of(name),
            fileUrl = value.of(fileUrl),
            isProcessed = value.of(isProcessed),
            hasErrors = value.of(hasErrors),
            projectId = value.of(projectId),
            folderId = value.of(folderId),
            userId = value.of(userId),
            createdAt = value.of(createdAt),
            updatedAt = value.of(updatedAt),
            deviceCreatedAt = value.of(createdAt), // device created at is same as createdAt
            deviceUpdatedAt = value.of(updatedAt) // device updated at is same as updatedAt
        )
    }
}
