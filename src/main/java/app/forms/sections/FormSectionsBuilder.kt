/*
 * Turns the loaded form data into the ordered list of screen sections plus a count of fields that
 * need attention. build() first gathers invalid entities per record, then emits the header
 * section, then walks formData.orderedFormSections in order. It classifies each section with
 * type() and hands it to the matching builder or mapper; sections that classify as Attributes or
 * cannot be classified are dropped. The grouped record values and the invalid-entity map are
 * computed once and shared by every builder, so all of them see the same data. The missing count
 * is the sum of getMissingCount() over the mapped form sections, and the header is not counted.
 */
package app.forms.sections

import app.form.FatFormData
import app.form.FillablePdfFormResult
import app.form.FormContent
import app.form.FormSection2
import app.formatting.FormValueFormatter
import app.formatting.WeatherStrings
import app.sync2.NetworkInformation
import net.cydalio.app.features.user.project.forms.form.detail.data.FormSectionType
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

/**
 * userHasPermissionToEditForm goes to the section builders, while
 * userHasPermissionToEditFormMetaData only reaches the header. shouldHighlightInvalidEntities is
 * passed to the invalid-entity grouping and to the table mapper, and it also decides whether the
 * final missing count is reported.
 */
internal class FormSectionsBuilder(
    private val formData: FatFormData,
    private val formStringsProvider: WeatherStrings,
    private val inputValuesStringProvider: FormValueFormatter,
    private val uiDateFormatter: DateTimeFormatter,
    private val uiTimeFormatter: DateTimeFormatter,
    private val networkInformation: NetworkInformation,
    private val userHasPermissionToEditForm: Boolean,
    private val userHasPermissionToEditFormMetaData: Boolean,
    private val shouldHighlightInvalidEntities: Boolean,
) {

    /**
     * Record values grouped once by their record id. A record with no values has no key, so
     * consumers must treat a missing entry as empty. The same map is handed to the invalid-entity
     * grouping, the input-list builder and the PDF mapper.
     */
    private val recordValuesByRecordId: Map<UUID, List<FormSectionRecordValue>> =
        formData.recordValues.groupBy(FormSectionRecordValue::formSectionRecordId)

    fun build(): FormContent {
        val mappedSections = mutableListOf<FormSection2>()
        var invalidEntitiesCount = 0

        // Only a successful fillable-PDF result feeds validation, as a one-element list holding
        // its invalidEntity; any other result adds no PDF entities.
        val pdfFormEntities = when (val it = formData.fillablePdfValue) {
            is FillablePdfFormResult.FillablePdfFormResultSuccess -> {
                listOf(it.invalidEntity)
            }

            else -> {
                emptyList()
            }
        }
        // Built once, before any section is mapped, and passed as recordIdToInvalidEntities to the
        // input-list, table, attachment and signature builders.
        val sectionIdRecordIdsInvalidEntitiesMap =
            InvalidEntityMapper.groupByRecordId(
                shouldHighlightInvalidEntities,
                pdfFormEntities,
                formData.nonSignAttachmentValues,
                formData.floorplanValues,
                formData.userValues,
                formData.dataTypeValues,
                formData.signValues,
                formData.orderedFormSections,
                formData.sectionIdToOrderedRecords,
                formData.recordIdToOrderedRecordInputs,
                recordValuesByRecordId,
            )

        // header
        mappedSections.add(
            FormHeaderMapper.buildFormHeader(
                formInfo = formData.form,
                formStringsProvider = formStringsProvider,
                uiDateFormatter = uiDateFormatter,
                canEditMetadata = userHasPermissionToEditFormMetaData,
            ),
        )

        // The header is already the first element, so mapped sections follow it in the order of
        // orderedFormSections.
        formData.orderedFormSections.forEach { section ->
            val sectionType = section.type()
            val mappedSection: FormSection2? = when (sectionType) {
                FormSectionType.InputList -> {
                    val inputListSectionBuilder = InputListSectionBuilder(
                        fatFormData = formData,
                        inputValuesStringProvider = inputValuesStringProvider,
                        recordIdToInvalidEntities = sectionIdRecordIdsInvalidEntitiesMap,
                        recordIdToRecordValues = recordValuesByRecordId,
                        canEditForm = userHasPermissionToEditForm,
                    )
                    inputListSectionBuilder.buildInputListSection(section)
                }

                // A fresh RecordSectionMapper is made for each table section. Unlike the other
                // builders, it also receives the highlight flag, which it uses to decide whether
                // to validate each row.
                FormSectionType.Table -> {
                    val sectionMapper = RecordSectionMapper(
                        fatFormData = formData,
                        shouldHighlightInvalidEntities = shouldHighlightInvalidEntities,
                        recordIdToInvalidEntities = sectionIdRecordIdsInvalidEntitiesMap,
                        inputValuesStringProvider = inputValuesStringProvider,
                        canEditForm = userHasPermissionToEditForm,
                    )
                    sectionMapper.buildSection(section)
                }

                FormSectionType.Weather -> {
                    WeatherSectionBuilder.buildWeatherSection(
                        section = section,
                        weatherCondition = formData.weatherCondition.value,
                        networkInformation = networkInformation,
                        projectMeasurementUnit = formData.project.measurementUnit,
                        formStringsProvider = formStringsProvider,
                        uiTimeFormatter = uiTimeFormatter,
                    )
                }

                FormSectionType.Attachment -> {
                    FormSectionMapper2.buildInputSection(
                        formData = formData,
                        section = section,
                        recordIdToInvalidEntities = sectionIdRecordIdsInvalidEntitiesMap,
                        canEditForm = userHasPermissionToEditForm,
                    )
                }

                FormSectionType.Signature -> {
                    val signatureSignatureBuilder = SignatureSectionBuilder(
                        fatFormData = formData,
                        inputValuesStringProvider = inputValuesStringProvider,
                        recordIdToInvalidEntities = sectionIdRecordIdsInvalidEntitiesMap,
                        canEditForm = userHasPermissionToEditForm,
                    )
                    signatureSignatureBuilder.buildSection(section)
                }

                FormSectionType.FillablePdf -> {
                    // PDF editability compares statusAllowsEditing to true, so a null status
                    // counts as not editable.
                    PdfSectionMapper.buildPdfSection(
                        section = section,
                        sectionIdToOrderedRecords = formData.sectionIdToOrderedRecords,
                        recordIdToRecordValues = recordValuesByRecordId,
                        recordIdToOrderedRecordInputs = formData.recordIdToOrderedRecordInputs,
                        statusAllowsEditing = formData.form.statusAllowsEditing == true,
                        canEditForm = userHasPermissionToEditForm,
                        fillablePdfFormResult = formData.fillablePdfValue,
                    )
                }
                FormSectionType.Attributes, null -> {
                    null
                }
            }
            if (mappedSection != null) {
                mappedSections.add(mappedSection)
                // Counts are added even when highlighting is off; the total is only discarded when
                // FormContent is created.
                invalidEntitiesCount += mappedSection.getMissingCount()
            }
        }
        return FormContent(
            sectionData = mappedSections,
            missingFieldsCount = if (shouldHighlightInvalidEntities) invalidEntitiesCount else 0,
        )
    }

    /**
     * Classifies a section from its first record and that record's first input, checked in order,
     * so the first matching rule wins. Returns null when the section has no records or its first
     * record has no inputs. Example: one record with maxValues 4 whose first input is not weather,
     * sign or attachment is a Table, and with maxValues 1 it is an InputList. Two records whose
     * first input is a fillable PDF attachment are FillablePdf, while one such record with
     * maxValues 4 hits the Table rule first.
     */
    private fun FormSection.type(): FormSectionType? {
        val sectionRecords = formData.sectionIdToOrderedRecords[id] ?: return null
        val sectionFirstRecord = sectionRecords.firstOrNull() ?: return null
        val sectionRecordInputs = formData.recordIdToOrderedRecordInputs[sectionFirstRecord.id] ?: return null
        val sectionFirstInput = sectionRecordInputs.firstOrNull() ?: return null

        return if (sectionRecords.size == 1 && sectionFirstInput.kind == FormInputKind.WEATHER) {
            FormSectionType.Weather
        } else if (sectionRecords.size == 1 && sectionFirstInput.kind == FormInputKind.SIGN) {
            FormSectionType.Signature
        } else if (sectionRecords.size == 1 && sectionFirstInput.kind == FormInputKind.ENTITY && sectionFirstInput.entityType == FormInputEntityType.ATTACHMENT &&
            sectionFirstRecord.name.isNullOrEmpty()
        ) {
            // A single attachment-entity record only becomes an Attachment section when it has no
            // name; a named one falls through to the later rules.
            FormSectionType.Attachment
        } else if (sectionRecords.size == 1 && sectionFirstRecord.maxValues > 1) {
            FormSectionType.Table
        } else if (sectionFirstInput.entityType == FormInputEntityType.FILLABLE_PDF_FORM_ATTACHMENT) {
            FormSectionType.FillablePdf
        } else {
            FormSectionType.InputList
        }
    }
}
