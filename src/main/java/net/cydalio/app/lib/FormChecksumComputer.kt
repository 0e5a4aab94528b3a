/*
 * Serializes a form or form template, sections then records then inputs, into one JSON string with
 * Moshi's JsonWriter and hashes it to a lowercase hex digest. The two public entry points differ
 * only in the reader objects they pass. Those readers adapt the Form and FormTemplate model
 * families to shared accessor interfaces, so one generic traversal writes both. The traversal
 * follows the order held in the FormSnapshot and writes keys in a fixed alphabetical order, so the
 * digest changes whenever an order, a key or a value changes. Readers for Form models report the
 * template ids they carry, not the form's own ids.
 */
package net.cydalio.app.lib

import com.squareup.moshi.JsonWriter
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Formatter
import java.util.Locale
import java.util.UUID
import net.cydalio.models.Form
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormTemplate
import net.cydalio.models.FormTemplateSection
import net.cydalio.models.FormTemplateSectionRecord
import net.cydalio.models.FormTemplateSectionRecordInput
import net.cydalio.models.Model
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import net.cydalio.models.lib.FormKind
import okio.Buffer

/**
 * Computes a SHA-256 checksum over the structure of a Form or FormTemplate.
 */
internal object FormChecksumComputer {

    /**
     * Hashes a form. Its readers put each item's template id (formTemplateId,
     * formTemplateSectionId, formTemplateSectionRecordId, formTemplateSectionRecordInputId) under
     * the id keys in place of the item's own id.
     */
    fun formChecksum(
        components: FormSnapshot<Form, FormSection, FormSectionRecord, FormSectionRecordInput>,
        jsonAdapters: ModelJsonAdapters
    ): String {
        return this.computeChecksum(
            components,
            FormFieldReader(),
            FormSectionFieldReader(),
            FormSectionRecordFieldReader(),
            FormSectionRecordInputFieldReader(),
            jsonAdapters
        )
    }

    /**
     * Hashes a template, using each template model's own id under the id keys.
     */
    fun formTemplateChecksum(
        components: FormSnapshot<FormTemplate, FormTemplateSection, FormTemplateSectionRecord, FormTemplateSectionRecordInput>,
        jsonAdapters: ModelJsonAdapters
    ): String {
        return this.computeChecksum(
            components,
            FormTemplateFieldReader(),
            FormTemplateSectionFieldReader(),
            FormTemplateSectionRecordFieldReader(),
            FormTemplateSectionRecordInputFieldReader(),
            jsonAdapters
        )
    }

    /**
     * Shared driver for both entry points: builds the JSON into an in-memory okio Buffer, then
     * hashes the buffer's UTF-8 text.
     */
    @Suppress("DuplicatedCode")
    private fun <F, FS : Model<out UUID>, FSR : Model<out UUID>, FSRI> computeChecksum(
        components: FormSnapshot<F, FS, FSR, FSRI>,
        formFieldsExtractor: FormFieldAccessor<F>,
        sectionFieldsExtractor: SectionFieldAccessor<FS>,
        sectionRecordFieldsExtractor: SectionRecordFieldAccessor<FSR>,
        sectionRecordInputFieldsExtractor: SectionRecordInputFieldAccessor<FSRI>,
        jsonAdapters: ModelJsonAdapters
    ): String {
        val output = Buffer()
        // serializeNulls keeps keys whose value is null, such as a record name or an input's
        // entity type or data type id, and writes them as JSON null. Every object of one kind
        // therefore has the same keys whether or not a value is set; without it a null value would
        // drop its key and change the text being hashed.
        JsonWriter.of(output).use { writer ->
            writer.serializeNulls = true
            writeForm(
                components = components,
                formFieldsExtractor = formFieldsExtractor,
                sectionFieldsExtractor = sectionFieldsExtractor,
                sectionRecordFieldsExtractor = sectionRecordFieldsExtractor,
                sectionRecordInputFieldsExtractor = sectionRecordInputFieldsExtractor,
                jsonAdapters = jsonAdapters,
                jsonWriter = writer
            )
            // Pushes any pending output into the buffer; the buffer is read only after use has
            // closed the writer.
            writer.flush()
        }
        // The digest covers the exact text the writer produced, so key order, nulls and number
        // formatting all affect the result.
        return sha256Hex(output.readUtf8())
    }

    /**
     * Writes the top-level object. Keys go out in alphabetical order (form_template_sections, id,
     * kind), which is why the nested sections array comes before the form's own id; any reordering
     * gives a different digest for unchanged data.
     */
    @Suppress("UnstableApiUsage")
    private fun <F, FS : Model<out UUID>, FSR : Model<out UUID>, FSRI> writeForm(
        components: FormSnapshot<F, FS, FSR, FSRI>,
        formFieldsExtractor: FormFieldAccessor<F>,
        sectionFieldsExtractor: SectionFieldAccessor<FS>,
        sectionRecordFieldsExtractor: SectionRecordFieldAccessor<FSR>,
        sectionRecordInputFieldsExtractor: SectionRecordInputFieldAccessor<FSRI>,
        jsonAdapters: ModelJsonAdapters,
        jsonWriter: JsonWriter
    ) {
        val form = components.form
        jsonWriter.beginObject()
        jsonWriter.name("form_template_sections")
        writeSections(
            components,
            sectionFieldsExtractor,
            sectionRecordFieldsExtractor,
            sectionRecordInputFieldsExtractor,
            jsonAdapters,
            jsonWriter
        )
        jsonWriter.name("id")
        jsonAdapters.uuidAdapter4.toJson(jsonWriter, formFieldsExtractor.getId(form))
        jsonWriter.name("kind")
        jsonAdapters.formKindAdapter.toJson(jsonWriter, formFieldsExtractor.getKind(form))
        jsonWriter.endObject()
    }

    /**
     * Writes one object per section in the snapshot's orderedSections sequence. Nothing is sorted
     * here, so the same sections in another order give a different digest, and an empty list
     * writes [].
     */
    @Suppress("UnstableApiUsage")
    private fun <F, FS : Model<out UUID>, FSR : Model<out UUID>, FSRI> writeSections(
        components: FormSnapshot<F, FS, FSR, FSRI>,
        sectionFieldsExtractor: SectionFieldAccessor<FS>,
        sectionRecordFieldsExtractor: SectionRecordFieldAccessor<FSR>,
        sectionRecordInputFieldsExtractor: SectionRecordInputFieldAccessor<FSRI>,
        jsonAdapters: ModelJsonAdapters,
        jsonWriter: JsonWriter
    ) {
        jsonWriter.beginArray()

        for (field in components.orderedSections) {
            jsonWriter.beginObject()
            // The child array is written first because form_template_section_records sorts before
            // id, name and ordinal.
            jsonWriter.name("form_template_section_records")
            // Records are looked up by the model's own id, not the exported one
            writeSectionRecords(
                components,
                sectionRecordFieldsExtractor,
                sectionRecordInputFieldsExtractor,
                jsonAdapters,
                jsonWriter,
                field.id
            )
            jsonWriter.name("id")
            jsonAdapters.uuidAdapter3.toJson(
                jsonWriter, sectionFieldsExtractor.getId(field)
            )
            jsonWriter.name("name")
            jsonAdapters.stringAdapter2.toJson(
                jsonWriter, sectionFieldsExtractor.getName(field)
            )
            jsonWriter.name("ordinal")
            jsonAdapters.integerAdapter4.toJson(
                jsonWriter, sectionFieldsExtractor.getOrdinal(field)
            )
            jsonWriter.endObject()
        }
        jsonWriter.endArray()
    }

    /**
     * Writes the records of one section, taken from sectionIdToOrderedRecords under that section's
     * model id. A section with no entry in the map still gets a key with an empty array through
     * orEmpty, e.g. "form_template_section_records":[], rather than failing or omitting the key.
     * Keys follow alphabetical order: inputs array, id, max_values, min_values, name, ordinal.
     */
    @Suppress("UnstableApiUsage")
    private fun <F, FS : Model<out UUID>, FSR : Model<out UUID>, FSRI> writeSectionRecords(
        components: FormSnapshot<F, FS, FSR, FSRI>,
        sectionRecordFieldsExtractor: SectionRecordFieldAccessor<FSR>,
        sectionRecordInputFieldsExtractor: SectionRecordInputFieldAccessor<FSRI>,
        jsonAdapters: ModelJsonAdapters,
        jsonWriter: JsonWriter,
        forSectionId: UUID,
    ) {
        jsonWriter.beginArray()
        for (field in components.sectionIdToOrderedRecords[forSectionId].orEmpty()) {
            jsonWriter.beginObject()
            jsonWriter.name("form_template_section_record_inputs")
            // Inputs are looked up by the model's own id, not the exported one
            writeRecordInputs(
                components,
                sectionRecordInputFieldsExtractor,
                jsonAdapters,
                jsonWriter,
                field.id
            )
            jsonWriter.name("id")
            jsonAdapters.uuidAdapter6.toJson(
                jsonWriter, sectionRecordFieldsExtractor.getId(field)
            )
            jsonWriter.name("max_values")
            jsonAdapters.integerAdapter7.toJson(
                jsonWriter, sectionRecordFieldsExtractor.getMaxValues(field)
            )
            jsonWriter.name("min_values")
            jsonAdapters.integerAdapter6.toJson(
                jsonWriter, sectionRecordFieldsExtractor.getMinValues(field)
            )
            jsonWriter.name("name")
            jsonAdapters.stringAdapter.toJson(
                jsonWriter, sectionRecordFieldsExtractor.getName(field)
            )
            jsonWriter.name("ordinal")
            jsonAdapters.integerAdapter.toJson(
                jsonWriter, sectionRecordFieldsExtractor.getOrdinal(field)
            )
            jsonWriter.endObject()
        }
        jsonWriter.endArray()
    }

    /**
     * Writes the inputs of one record from recordIdToOrderedRecordInputs, with an empty array for
     * a record that has none. No Model bound is needed at this level because it reads values only
     * through the accessor and looks up no children by id.
     */
    @Suppress("UnstableApiUsage")
    private fun <F, FS, FSR, FSRI> writeRecordInputs(
        components: FormSnapshot<F, FS, FSR, FSRI>,
        sectionRecordInputFieldsExtractor: SectionRecordInputFieldAccessor<FSRI>,
        jsonAdapters: ModelJsonAdapters,
        jsonWriter: JsonWriter,
        forRecordId: UUID,
    ) {
        jsonWriter.beginArray()
        for (field in components.recordIdToOrderedRecordInputs[forRecordId].orEmpty()) {
            jsonWriter.beginObject()
            jsonWriter.name("data_type_id")
            jsonAdapters.uuidAdapter.toJson(
                jsonWriter, sectionRecordInputFieldsExtractor.getDataTypeId(field)
            )

            // default_entity_id is only part of the checksum for fillable forms
            if (components.isFormFillable) {
                // For non-fillable forms the key is absent entirely rather than null, so the same
                // inputs hash differently depending on isFormFillable. Placed between data_type_id
                // and entity_type, it keeps the alphabetical key order.
                jsonWriter.name("default_entity_id")
                jsonAdapters.uuidAdapter2.toJson(
                    jsonWriter, sectionRecordInputFieldsExtractor.getDefaultEntityId(field)
                )
            }

            jsonWriter.name("entity_type")
            jsonAdapters.formInputEntityTypeAdapter.toJson(
                jsonWriter, sectionRecordInputFieldsExtractor.getEntityType(field)
            )
            jsonWriter.name("id")
            jsonAdapters.uuidAdapter5.toJson(
                jsonWriter, sectionRecordInputFieldsExtractor.getId(field)
            )
            jsonWriter.name("kind")
            jsonAdapters.formInputKindAdapter.toJson(
                jsonWriter, sectionRecordInputFieldsExtractor.getKind(field)
            )
            jsonWriter.name("max_values")
            jsonAdapters.integerAdapter2.toJson(
                jsonWriter, sectionRecordInputFieldsExtractor.getMaxValues(field)
            )
            jsonWriter.name("min_values")
            jsonAdapters.integerAdapter5.toJson(
                jsonWriter, sectionRecordInputFieldsExtractor.getMinValues(field)
            )
            jsonWriter.name("ordinal")
            jsonAdapters.integerAdapter3.toJson(
                jsonWriter, sectionRecordInputFieldsExtractor.getOrdinal(field)
            )
            jsonWriter.endObject()
        }
        jsonWriter.endArray()
    }

    /**
     * Digests the UTF-8 bytes of the JSON and renders each of the 32 SHA-256 bytes as two
     * lowercase hex digits, giving 64 characters. %02x treats a Byte as unsigned, so -1 becomes ff
     * and 10 becomes 0a, and Locale.US pins the digits to ASCII whatever the device locale.
     */
    @Throws(ChecksumCanNotBeComputedException::class)
    private fun sha256Hex(json: String): String {
        try {
            val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
            digest.update(json.toByteArray(Charsets.UTF_8))
            val bytes = digest.digest()
            val formatter = Formatter(StringBuilder(bytes.size * 2), Locale.US)
            for (b in bytes) {
                formatter.format("%02x", b)
            }
            return formatter.toString()
        } catch (noSuchAlgorithm: NoSuchAlgorithmException) {
            // A missing SHA-256 provider surfaces as ChecksumCanNotBeComputedException with the
            // original exception as its cause. Nothing in this object catches it, so it propagates
            // out of both public entry points.
            throw ChecksumCanNotBeComputedException(noSuchAlgorithm)
        }
    }

    class ChecksumCanNotBeComputedException(e: NoSuchAlgorithmException) : Exception(e)

    /**
     * Reads the top-level values a checksum needs from either form model, so the generic writers
     * never depend on the concrete type.
     */
    private interface FormFieldAccessor<T> {
        fun getId(item: T): UUID
        fun getKind(item: T): FormKind
    }

    /**
     * Section values needed for the checksum; the name is never null here.
     */
    private interface SectionFieldAccessor<T> {
        fun getId(item: T): UUID
        fun getOrdinal(item: T): Int
        fun getName(item: T): String
    }

    /**
     * getName may return null, and that null is hashed as a JSON null.
     */
    private interface SectionRecordFieldAccessor<T> {
        fun getId(item: T): UUID
        fun getOrdinal(item: T): Int
        fun getMaxValues(item: T): Int
        fun getName(item: T): String?
        fun getMinValues(item: T): Int
    }

    /**
     * Three values may be null and are written as JSON null, except that the default entity id is
     * left out altogether for non-fillable forms.
     */
    private interface SectionRecordInputFieldAccessor<T> {
        fun getId(item: T): UUID
        fun getOrdinal(item: T): Int
        fun getMaxValues(item: T): Int
        fun getKind(item: T): FormInputKind
        fun getMinValues(item: T): Int
        fun getDefaultEntityId(item: T): UUID?
        fun getEntityType(item: T): FormInputEntityType?
        fun getDataTypeId(item: T): UUID?
    }

    /**
     * Returns the template id the form refers to, not the form's own id. The other Form readers
     * below do the same at each level, so a form's JSON carries template-side id values.
     */
    private class FormFieldReader : FormFieldAccessor<Form> {
        override fun getId(item: Form): UUID = item.formTemplateId
        override fun getKind(item: Form): FormKind = item.kind
    }

    private class FormSectionFieldReader : SectionFieldAccessor<FormSection> {
        override fun getId(item: FormSection): UUID = item.formTemplateSectionId
        override fun getOrdinal(item: FormSection): Int = item.ordinal
        override fun getName(item: FormSection): String = item.name
    }

    private class FormSectionRecordFieldReader : SectionRecordFieldAccessor<FormSectionRecord> {
        override fun getId(item: FormSectionRecord): UUID = item.formTemplateSectionRecordId
        override fun getMaxValues(item: FormSectionRecord): Int = item.maxValues
        override fun getMinValues(item: FormSectionRecord): Int = item.minValues
        override fun getName(item: FormSectionRecord): String? = item.name
        override fun getOrdinal(item: FormSectionRecord): Int = item.ordinal
    }

    private class FormSectionRecordInputFieldReader : SectionRecordInputFieldAccessor<FormSectionRecordInput> {
        override fun getId(item: FormSectionRecordInput): UUID = item.formTemplateSectionRecordInputId
        override fun getMaxValues(item: FormSectionRecordInput): Int = item.maxValues
        override fun getKind(item: FormSectionRecordInput): FormInputKind = item.kind
        override fun getMinValues(item: FormSectionRecordInput): Int = item.minValues
        override fun getDefaultEntityId(item: FormSectionRecordInput): UUID? = item.defaultEntityId
        override fun getEntityType(item: FormSectionRecordInput): FormInputEntityType? = item.entityType
        override fun getDataTypeId(item: FormSectionRecordInput): UUID? = item.formDataTypeId
        override fun getOrdinal(item: FormSectionRecordInput): Int = item.ordinal
    }

    /**
     * Template readers report each model's own id at every level.
     */
    private class FormTemplateFieldReader : FormFieldAccessor<FormTemplate> {
        override fun getId(item: FormTemplate): UUID = item.id
        override fun getKind(item: FormTemplate): FormKind = item.kind
    }

    private class FormTemplateSectionFieldReader : SectionFieldAccessor<FormTemplateSection> {
        override fun getId(item: FormTemplateSection): UUID = item.id
        override fun getOrdinal(item: FormTemplateSection): Int = item.ordinal
        override fun getName(item: FormTemplateSection): String = item.name
    }

    private class FormTemplateSectionRecordFieldReader : SectionRecordFieldAccessor<FormTemplateSectionRecord> {
        override fun getId(item: FormTemplateSectionRecord): UUID = item.id
        override fun getMaxValues(item: FormTemplateSectionRecord): Int = item.maxValues
        override fun getMinValues(item: FormTemplateSectionRecord): Int = item.minValues
        override fun getName(item: FormTemplateSectionRecord): String? = item.name
        override fun getOrdinal(item: FormTemplateSectionRecord): Int = item.ordinal
    }

    private class FormTemplateSectionRecordInputFieldReader : SectionRecordInputFieldAccessor<FormTemplateSectionRecordInput> {
        override fun getId(item: FormTemplateSectionRecordInput): UUID = item.id
        override fun getMaxValues(item: FormTemplateSectionRecordInput): Int = item.maxValues
        override fun getKind(item: FormTemplateSectionRecordInput): FormInputKind = item.kind
        override fun getMinValues(item: FormTemplateSectionRecordInput): Int = item.minValues
        override fun getDefaultEntityId(item: FormTemplateSectionRecordInput): UUID? = item.defaultEntityId
        override fun getEntityType(item: FormTemplateSectionRecordInput): FormInputEntityType? = item.entityType
        override fun getDataTypeId(item: FormTemplateSectionRecordInput): UUID? = item.formDataTypeId
        override fun getOrdinal(item: FormTemplateSectionRecordInput): Int = item.ordinal
    }
}
