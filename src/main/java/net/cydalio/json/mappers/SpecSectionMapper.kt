/*
 * Turns JSON objects into SpecSection models: each field descriptor pairs a model property with
 * its snake_case JSON key, and create builds the model from those descriptors. The descriptors are
 * built once per mapper instance when its properties initialise. create then reads each one back
 * from the supplied Value with the infix of call.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field

import java.util.UUID

import net.cydalio.models.SpecSection

/**
 * Extends Mapper directly, so every field it reads must be declared in this class, the shared
 * audit and ownership fields included.
 */
class SpecSectionMapper: Mapper<SpecSection>() {
    private val specSectionId = field<SpecSection, UUID>(SpecSection::id, "id")
    /**
     * These helpers supply the project, user and timestamp descriptors with no key literal here,
     * so their JSON keys are fixed wherever the helpers are defined.
     */
    private val projectId = projectIdField()
    private val creatorUserId = creatorUserIdField()
    private val lastEditorUserId = lastEditorUserIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()
    private val sectionNumber = field<SpecSection, String>(SpecSection::sectionNumber, "section_number")
    private val conflict = field<SpecSection, Boolean>(SpecSection::conflict, "conflict")
    private val processing = field<SpecSection, Boolean>(SpecSection::processing, "processing")
    private val currentVersionTitle = field<SpecSection, String>(SpecSection::currentVersionTitle, "current_version_title")
    private val currentVersionDescription = field<SpecSection, String>(SpecSection::currentVersionDescription, "current_version_description")
    private val currentVersionFileUrl = field<SpecSection, String>(SpecSection::currentVersionFileUrl, "current_version_file_url")
    private val currentVersionThumbUrl = field<SpecSection, String>(SpecSection::currentVersionThumbUrl, "current_version_thumb_url")
    private val currentVersionId = field<SpecSection, UUID>(SpecSection::currentVersionId, "current_version_id")

    /**
     * Reads every descriptor declared above once, by named argument, so the argument order need
     * not match the order of the property declarations.
     */
    override fun create(value: Value<SpecSection>) = SpecSection(
        id = value of specSectionId,
        createdAt = value of createdAt,
        updatedAt = value of updatedAt,
        deviceCreatedAt = value of deviceCreatedAt,
        deviceUpdatedAt = value of deviceUpdatedAt,
        deletedAt = value of deletedAt,
        projectId = value of projectId,
        creatorUserId = value of creatorUserId,
        lastEditorUserId = value of lastEditorUserId,
        sectionNumber = value of sectionNumber,
        conflict = value of conflict,
        processing = value of processing,
        currentVersionTitle = value of currentVersionTitle,
        currentVersionDescription = value of currentVersionDescription,
        currentVersionFileUrl = value of currentVersionFileUrl,
        currentVersionThumbUrl = value of currentVersionThumbUrl,
        currentVersionId = value of currentVersionId
    )
}
