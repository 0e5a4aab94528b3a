/*
 * Bundles all the loaded data for one form into one value: the project, the form with its user and
 * status info, and the ordered sections. It also holds records and inputs keyed by id, record
 * values, data types and input values grouped by kind.
 */
package app.form

import app.forms4.ImageProcessor
import java.util.UUID
import net.cydalio.models.FormDataType
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.Project
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.models.lib.RecordInputValue

/**
 * The lists carry the order, and the two maps are keyed by section id and record id.
 */
data class FatFormData(
    val project: Project,
    val weatherCondition: ImageProcessor,
    val form: FormWithUserAndStatusInfo,
    val orderedFormSections: List<FormSection>,
    val sectionIdToOrderedRecords: Map<UUID, List<FormSectionRecord>>,
    val recordIdToOrderedRecordInputs: Map<UUID, List<FormSectionRecordInput>>,
    val recordValues: List<FormSectionRecordValue>,
    val dataTypes: List<FormDataType>,
    val nonSignAttachmentValues: List<RecordInputValue.Attachment>,
    val floorplanValues: List<RecordInputValue.Floorplan>,
    val userValues: List<RecordInputValue.User>,
    val dataTypeValues: List<RecordInputValue.DataType>,
    val signValues: List<RecordInputValue.Sign>,
    val fillablePdfValue: FillablePdfFormResult
)
