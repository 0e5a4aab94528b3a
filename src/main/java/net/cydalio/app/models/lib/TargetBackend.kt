package net.cydalio.app.models.lib

import net.cydalio.models.DeviceUser
import net.cydalio.models.TargetBackendId

/**
 * A regional backend the app talks to, one per TargetBackendId. baseUrl gives the scheme and host
 * that RegionRoutingInterceptor moves a request to, urlPrefix the path put before the request's
 * own path, s3BucketRegion the storage region of the region's uploads, and the file picker's keys.
 */
enum class TargetBackend(
    val id: TargetBackendId,
    val baseUrl: String,
    val urlPrefix: String,
    val s3BucketRegion: String?,
    private val fileStackApiKeys: List<String>?
) {
    US(TargetBackendId.US, "https://app.company.example", "api/v3", "us-east-1", listOf("picker-key.us.example", "picker-key.us-structured.example")),
    EU(TargetBackendId.EU, "https://eu.app.company.example", "api/v3", "eu-central-1", listOf("picker-key.eu.example", "picker-key.eu-structured.example")),
    UNKNOWN(TargetBackendId.UNKNOWN, "https://app.company.example", "api/v3", null, null);

    /** The file picker's API key for this region's uploads; the alternate one goes with the structured storage. */
    fun fileStackApiKey(useAlternateKeys: Boolean): String? = fileStackApiKeys?.get(if (useAlternateKeys) 1 else 0)

    /** Whether the picker stores uploads with public access, as S3FileUploader does: the US region's, outside the structured storage. */
    fun isUploadStorageAccessPublic(useAlternateKeys: Boolean): Boolean? = fileStackApiKeys?.let { this == US && !useAlternateKeys }

    companion object {
        /** The backend of a region id; no id gives UNKNOWN. */
        fun fromId(id: TargetBackendId?): TargetBackend =
            values().firstOrNull { it.id == id } ?: UNKNOWN

        /** The backends holding the user's data, in the order of the user's data regions. */
        fun knownRegionsForDeviceUser(deviceUser: DeviceUser): List<TargetBackend> =
            deviceUser.dataRegions.regions.map { fromId(it) }.distinct()
    }
}
