/*
 * Holds one flat record that joins a project, an optional folder, a bim's name and id, and the
 * status, id and file details of one version of that bim. Every folder and file field is nullable,
 * so a bim with no folder or no generated files still fits in one row. The only behaviour is the
 * multi-line toString.
 */
package net.cydalio.db.local

import java.util.UUID

import net.cydalio.models.BimVersion

/**
 * As a data class, equals, hashCode and copy cover all fifteen constructor properties, so two rows
 * match only when every field matches.
 */
data class SelectActiveBimsWithLatestVersionAndFolderIn(
    val project_id: UUID,
    val folder_id: UUID?,
    val folder_name: String?,
    val bim_name: String,
    val bim_id: UUID,
    val bim_versions_status: BimVersion.Status,
    val bim_versions_id: UUID,
    val bim_versions_glb_file_size: Long?,
    val bim_versions_glb_file_url: String?,
    val bim_versions_glb_thumb_file_url: String?,
    val bim_versions_metadata_file_url: String?,
    val bim_versions_glb_object_count: Int?,
    val bim_versions_glb_mesh_count: Int?,
    val bim_versions_glb_packed_file_url: String?,
    val bim_versions_glb_packed_file_size: Long?,
) {
  /**
   * trimMargin drops the blank first and last lines and strips everything up to each leading pipe,
   * giving a header line, one indented "name: value" line per property, then a closing bracket;
   * null fields print as null.
   */
  override fun toString(): String = """
  |SelectActiveBimsWithLatestVersionAndFolderIn [
  |  project_id: $project_id
  |  folder_id: $folder_id
  |  folder_name: $folder_name
  |  bim_name: $bim_name
  |  bim_id: $bim_id
  |  bim_versions_status: $bim_versions_status
  |  bim_versions_id: $bim_versions_id
  |  bim_versions_glb_file_size: $bim_versions_glb_file_size
  |  bim_versions_glb_file_url: $bim_versions_glb_file_url
  |  bim_versions_glb_thumb_file_url: $bim_versions_glb_thumb_file_url
  |  bim_versions_metadata_file_url: $bim_versions_metadata_file_url
  |  bim_versions_glb_object_count: $bim_versions_glb_object_count
  |  bim_versions_glb_mesh_count: $bim_versions_glb_mesh_count
  |  bim_versions_glb_packed_file_url: $bim_versions_glb_packed_file_url
  |  bim_versions_glb_packed_file_size: $bim_versions_glb_packed_file_size
  |]
  """.trimMargin()
}
