/*
 * Builds BimVersion models from parsed JSON through a set of field descriptors, each pairing a
 * model property with its snake_case JSON key. The descriptors are declared once as private vals,
 * and create reads each one out of a Value to fill the BimVersion constructor. Project id,
 * timestamps, user ids and deletedAt are read through descriptors that this class uses but does
 * not declare.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.BimVersion

class BimVersionMapper: BaseProjectResourceMapper<BimVersion>() {

    private val id = field(BimVersion::id, jsonName = "id")
    /**
     * The JSON key here differs from the property name, so renaming bimId in the model leaves the
     * wire format unchanged; only this string sets the key.
     */
    private val bimId = field(BimVersion::bimId, "building_information_model_id")
    private val glbFileSize = field(BimVersion::glbFileSize, "glb_file_size")
    private val glbFileUrl = field(BimVersion::glbFileUrl, "glb_file_url")
    private val glbThumbFileUrl = field(BimVersion::glbThumbFileUrl, "glb_thumb_file_url")
    private val metadataFileUrl = field(BimVersion::metadataFileUrl, "metadata_file_url")
    private val glbObjectCount = field(BimVersion::glbObjectCount, "glb_object_count")
    private val glbMeshCount = field(BimVersion::glbMeshCount, "glb_mesh_count")
    private val glbPackedFileUrl = field(BimVersion::glbPackedFileUrl, "glb_packed_file_url")
    private val glbPackedFileSize = field(BimVersion::glbPackedFileSize, "glb_packed_file_size")
    private val version = field(BimVersion::version, jsonName = "version")
    // Unrecognised status strings fall back to UNKNOWN
    private val status = field(
            BimVersion::status, jsonName = "status",
            jsonAdapter = EnumJsonAdapter(BimVersion.Status::class.java, ENUM_LOWER_CASE_FORMATTER
            ) { BimVersion.Status.UNKNOWN })

    /**
     * Each constructor argument is read by passing its descriptor to value.of, so a new BimVersion
     * property needs both a field declaration above and an argument here.
     */
    override fun create(value: Value<BimVersion>) = BimVersion(
            id = value.of(id),
            projectId = value.of(projectId),
            bimId = value.of(bimId),
            glbFileSize = value.of(glbFileSize),
            glbFileUrl = value.of(glbFileUrl),
            glbThumbFileUrl = value.of(glbThumbFileUrl),
            metadataFileUrl = value.of(metadataFileUrl),
            glbObjectCount = value.of(glbObjectCount),
            glbMeshCount = value.of(glbMeshCount),
            glbPackedFileUrl = value.of(glbPackedFileUrl),
            glbPackedFileSize = value.of(glbPackedFileSize),
            status = value.of(status),
            version = value.of(version),
            createdAt = value.of(createdAt),
            updatedAt = value.of(updatedAt),
            deviceCreatedAt = value.of(deviceCreatedAt),
            deviceUpdatedAt = value.of(deviceUpdatedAt),
            creatorUserId = value.of(creatorUserId),
            lastEditorUserId = value.of(lastEditorUserId),
            deletedAt = value.of(deletedAt))
}
