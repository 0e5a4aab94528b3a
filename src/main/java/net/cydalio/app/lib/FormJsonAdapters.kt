/*
 * Exposes Moshi JsonAdapter instances for form and form-template fields through the
 * ModelJsonAdapters interface. Each private property is delegated to LazyFactory.create with a
 * lambda that asks one mapper field for its adapter via existingJsonAdapterOrAcquireFrom(moshi).
 * The shared moshi instance and the eight mappers therefore decide which adapter each field gets.
 * The overriding getters at the end are the only public path: each returns one of these private
 * properties, so callers reach a field's adapter through a generic typed name such as
 * integerAdapter3 rather than through the mapper.
 */
package net.cydalio.app.lib

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.UUID
import net.cydalio.json.mappers.FormMapper
import net.cydalio.json.mappers.FormSectionMapper
import net.cydalio.json.mappers.FormSectionRecordInputMapper
import net.cydalio.json.mappers.FormSectionRecordMapper
import net.cydalio.json.mappers.FormTemplateMapper
import net.cydalio.json.mappers.FormTemplateSectionMapper
import net.cydalio.json.mappers.FormTemplateSectionRecordInputMapper
import net.cydalio.json.mappers.FormTemplateSectionRecordMapper
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind
import net.cydalio.models.lib.FormKind
import text.LazyFactory

/**
 * Takes one mapper each for template, template section, template record and template record input,
 * and the same four for the form side. No adapter is built from a type directly; each comes from a
 * mapper field, so passing a different mapper here changes what the getters below hand out.
 */
class FormJsonAdapters(
        private val moshi: Moshi,
        private val ftm: FormTemplateMapper,
        private val ftsm: FormTemplateSectionMapper,
        private val ftsrm: FormTemplateSectionRecordMapper,
        private val ftsrim: FormTemplateSectionRecordInputMapper,
        private val fm: FormMapper,
        private val fsm: FormSectionMapper,
        private val fsrm: FormSectionRecordMapper,
        private val fsrim: FormSectionRecordInputMapper) : ModelJsonAdapters {

    private val formTemplateIdAdapter by LazyFactory.create { ftm.id.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formTemplateNameAdapter by LazyFactory.create { ftm.name.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formTemplateKindAdapter by LazyFactory.create { ftm.kind.existingJsonAdapterOrAcquireFrom(moshi) }

    private val formTemplateSectionIdAdapter by LazyFactory.create { ftsm.id.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formTemplateSectionNameAdapter by LazyFactory.create { ftsm.name.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formTemplateSectionOrdinalAdapter by LazyFactory.create { ftsm.ordinal.existingJsonAdapterOrAcquireFrom(moshi) }

    private val formTemplateSectionRecordIdAdapter by LazyFactory.create { ftsrm.id.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formTemplateSectionRecordNameAdapter by LazyFactory.create { ftsrm.name.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formTemplateSectionRecordOrdinalAdapter by LazyFactory.create { ftsrm.ordinal.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formTemplateSectionRecordMinValuesAdapter by LazyFactory.create { ftsrm.minValues.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formTemplateSectionRecordMaxValuesAdapter by LazyFactory.create { ftsrm.maxValues.existingJsonAdapterOrAcquireFrom(moshi) }

    private val formTemplateSectionRecordInputIdAdapter by LazyFactory.create { ftsrim.id.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formTemplateSectionRecordInputOrdinalAdapter by LazyFactory.create { ftsrim.ordinal.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formTemplateSectionRecordInputMinValuesAdapter by LazyFactory.create { ftsrim.minValues.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formTemplateSectionRecordInputMaxValuesAdapter by LazyFactory.create { ftsrim.maxValues.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formTemplateSectionRecordInputKindAdapter by LazyFactory.create { ftsrim.kind.existingJsonAdapterOrAcquireFrom(moshi) }
    /**
     * The formDataTypeId adapter of the template input mapper is the one template-side property
     * that a getter below returns, as uuidAdapter.
     */
    private val formTemplateSectionRecordInputDataTypeIdAdapter by LazyFactory.create { ftsrim.formDataTypeId.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formTemplateSectionRecordInputEntityTypeAdapter by LazyFactory.create { ftsrim.entityType.existingJsonAdapterOrAcquireFrom(moshi) }

    /**
     * formIdAdapter reads fm.formTemplateId rather than an id field of fm's own, and uuidAdapter4
     * returns it. The section, record and input id adapters below do the same, reading
     * formTemplateSectionId, formTemplateSectionRecordId and formTemplateSectionRecordInputId
     * respectively.
     */
    private val formIdAdapter by LazyFactory.create { fm.formTemplateId.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formNameAdapter by LazyFactory.create { fm.name.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formKindJsonAdapter by LazyFactory.create { fm.kind.existingJsonAdapterOrAcquireFrom(moshi) }

    /**
     * Section-level adapters back uuidAdapter3 (id), stringAdapter2 (name) and integerAdapter4
     * (ordinal).
     */
    private val formSectionIdAdapter by LazyFactory.create { fsm.formTemplateSectionId.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formSectionNameAdapter by LazyFactory.create { fsm.name.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formSectionOrdinalAdapter by LazyFactory.create { fsm.ordinal.existingJsonAdapterOrAcquireFrom(moshi) }

    /**
     * Record-level adapters back uuidAdapter6 (id), stringAdapter (name), integerAdapter
     * (ordinal), integerAdapter6 (minValues) and integerAdapter7 (maxValues).
     */
    private val formSectionRecordIdAdapter by LazyFactory.create { fsrm.formTemplateSectionRecordId.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formSectionRecordNameAdapter by LazyFactory.create { fsrm.name.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formSectionRecordOrdinalAdapter by LazyFactory.create { fsrm.ordinal.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formSectionRecordMinValuesAdapter by LazyFactory.create { fsrm.minValues.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formSectionRecordMaxValuesAdapter by LazyFactory.create { fsrm.maxValues.existingJsonAdapterOrAcquireFrom(moshi) }

    /**
     * Input-level adapters back uuidAdapter5 (id), integerAdapter3 (ordinal), integerAdapter5
     * (minValues), integerAdapter2 (maxValues), formInputKindAdapter (kind),
     * formInputEntityTypeAdapter (entityType) and uuidAdapter2 (defaultEntityId).
     */
    private val formSectionRecordInputIdAdapter by LazyFactory.create { fsrim.formTemplateSectionRecordInputId.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formSectionRecordInputOrdinalAdapter by LazyFactory.create { fsrim.ordinal.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formSectionRecordInputMinValuesAdapter by LazyFactory.create { fsrim.minValues.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formSectionRecordInputMaxValuesAdapter by LazyFactory.create { fsrim.maxValues.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formSectionRecordInputKindAdapter by LazyFactory.create { fsrim.kind.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formSectionRecordInputDataTypeIdAdapter by LazyFactory.create { fsrim.formDataTypeId.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formSectionRecordInputEntityTypeAdapter by LazyFactory.create { fsrim.entityType.existingJsonAdapterOrAcquireFrom(moshi) }
    private val formSectionRecordInputDefaultEntityIdAdapter by LazyFactory.create { fsrim.defaultEntityId.existingJsonAdapterOrAcquireFrom(moshi) }

    /**
     * Each override has only a getter and no backing field, so every read goes back to the
     * delegated private property. The numbered suffixes carry no meaning of their own; only the
     * getter body fixes which mapper field backs each name, so reordering or renaming these
     * getters silently changes what a caller decodes with.
     */
    override val integerAdapter: JsonAdapter<Int>
        get() = formSectionRecordOrdinalAdapter
    override val formInputEntityTypeAdapter: JsonAdapter<FormInputEntityType>
        get() = formSectionRecordInputEntityTypeAdapter
    /**
     * uuidAdapter is the only UUID getter drawn from a template mapper (ftsrim.formDataTypeId);
     * uuidAdapter2 through uuidAdapter6 all come from form-side mappers.
     */
    override val uuidAdapter: JsonAdapter<UUID>
        get() = formTemplateSectionRecordInputDataTypeIdAdapter
    override val stringAdapter: JsonAdapter<String>
        get() = formSectionRecordNameAdapter
    /**
     * integerAdapter2 and integerAdapter5 are the input max and min, while integerAdapter7 and
     * integerAdapter6 are the record max and min, so the numbering does not pair related limits.
     */
    override val integerAdapter2: JsonAdapter<Int>
        get() = formSectionRecordInputMaxValuesAdapter
    override val integerAdapter3: JsonAdapter<Int>
        get() = formSectionRecordInputOrdinalAdapter
    override val uuidAdapter2: JsonAdapter<UUID>
        get() = formSectionRecordInputDefaultEntityIdAdapter
    override val integerAdapter4: JsonAdapter<Int>
        get() = formSectionOrdinalAdapter
    override val uuidAdapter3: JsonAdapter<UUID>
        get() = formSectionIdAdapter
    override val integerAdapter5: JsonAdapter<Int>
        get() = formSectionRecordInputMinValuesAdapter
    override val formKindAdapter: JsonAdapter<FormKind>
        get() = formKindJsonAdapter
    override val integerAdapter6: JsonAdapter<Int>
        get() = formSectionRecordMinValuesAdapter
    override val stringAdapter2: JsonAdapter<String>
        get() = formSectionNameAdapter
    override val uuidAdapter4: JsonAdapter<UUID>
        get() = formIdAdapter
    override val formInputKindAdapter: JsonAdapter<FormInputKind>
        get() = formSectionRecordInputKindAdapter
    override val uuidAdapter5: JsonAdapter<UUID>
        get() = formSectionRecordInputIdAdapter
    override val integerAdapter7: JsonAdapter<Int>
        get() = formSectionRecordMaxValuesAdapter
    override val uuidAdapter6: JsonAdapter<UUID>
        get() = formSectionRecordIdAdapter
}
