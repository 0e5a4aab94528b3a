/*
 * Turns a parsed JSON object into a FormSectionRecordInputValueMarkup. Unlike the input value
 * mapper, it extends Mapper directly and declares all eleven fields it needs itself, including the
 * creator, editor, project and timestamp ones. create then reads each declared field once through
 * value.of.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.FormSectionRecordInputValueMarkup

internal class FormSectionRecordInputValueMarkupMapper : Mapper<FormSectionRecordInputValueMarkup>() {

    private val id = field(FormSectionRecordInputValueMarkup::id, "id")
    /**
     * The geoData property is read from the JSON key "data", not from a key that matches its name.
     */
    private val geoData = field(FormSectionRecordInputValueMarkup::geoData, "data")
    private val creatorUserId = field(FormSectionRecordInputValueMarkup::creatorUserId, "creator_user_id")
    private val lastEditorUserId = field(FormSectionRecordInputValueMarkup::lastEditorUserId, "last_editor_user_id")
    private val formSectionRecordInputValueId = field(FormSectionRecordInputValueMarkup::formSectionRecordInputValueId,
        "form_section_record_input_value_id")

    /**
     * These helper calls produce the project and timestamp fields without spelling out their JSON
     * keys here.
     */
    private val projectId = projectIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    override fun create(value: Value<FormSectionRecordInputValueMarkup>) = FormSectionRecordInputValueMarkup(
        id = value.of(id),
        geoData = value.of(geoData),
        formSectionRecordInputValueId = value.of(formSectionRecordInputValueId),
        projectId = value.of(projectId),
        creatorUserId = value.of(creatorUserId),
        lastEditorUserId = value.of(lastEditorUserId),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt)
    )


}
