/*
 * Turns a value entered in a form field into a FormDataTypeValue record and the ProjectResourceOp
 * that carries the change, for editing an existing value and for creating a new or default one.
 * Edits and creates first load the FormDataType and throw when that type is strict. buildValue is
 * the shared constructor, and callers here set only one of its seven typed value slots. A single
 * DateTime.now() reading stamps the device timestamps and, through its millis, the op's batch
 * number. updateValueWithCuration wraps updateValue in a form-permission check and passes any
 * resulting op to the UiChangeAgent.
 */
package forms

import app.cydalio.view.FieldValue
import app.forms.service.FormService
import events.ProjectResourceOp
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.NoFormDataTypeFoundException
import net.cydalio.app.exceptions.StrictFormDataTypeCannotBeCreatedException
import net.cydalio.app.exceptions.StrictFormDataTypeCannotBeEditedException
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormTemplateFormStatusDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import org.joda.time.DateTime
import org.joda.time.LocalDate
import rx.Single
import java.util.UUID

/**
 * Holds no state; every method takes the DAOs it needs as parameters.
 */
object FormDataTypeValueEditor {

    /**
     * Returns an Update op holding the old and new record, or null when the incoming value equals
     * the stored one in its paired slot. Throws NoFormDataTypeFoundException when the value's type
     * id is not found.
     */
    fun updateValue(
        newValue: FieldValue<*>,
        formDataTypeValue: FormDataTypeValue,
        userId: Long,
        dataTypeDao: FormDataTypeDao
    ): ProjectResourceOp<FormDataTypeValue>? {
        val formDataType = dataTypeDao
            .findById(formDataTypeValue.formDataTypeId)
            ?: throw NoFormDataTypeFoundException()

        // Strictness is checked before any value comparison, so even an unchanged value on a
        // strict type throws StrictFormDataTypeCannotBeEditedException.
        if (formDataType.isStrict) {
            throw StrictFormDataTypeCannotBeEditedException()
        }

        // One reading is taken so that deviceUpdatedAt and apiBatchNumber describe the same
        // instant.
        val now = DateTime.now()

        // Nothing to update when the new value matches the stored one
        val valueExists = when (newValue) {
            is FieldValue.CheckboxValue -> newValue.value == formDataTypeValue.checkboxValue
            is FieldValue.DateTimeValue -> newValue.value == formDataTypeValue.dateTimeValue
            is FieldValue.LocalDateValue -> newValue.value == formDataTypeValue.dateValue
            is FieldValue.NameValue -> newValue.value == formDataTypeValue.smallTextValue
            is FieldValue.NumberValue -> newValue.value == formDataTypeValue.longValue
            is FieldValue.StringValue -> newValue.value == formDataTypeValue.bigTextValue
            is FieldValue.TextValue -> newValue.value == formDataTypeValue.decimalValue
        }

        // Each FieldValue subtype is paired with one slot: CheckboxValue with checkboxValue,
        // NameValue with smallTextValue, NumberValue with longValue, StringValue with
        // bigTextValue, TextValue with decimalValue, and the two date kinds with their date slots.
        // The comparison and the copy use the same pairing. Example: a NumberValue of 7 against a
        // stored longValue of 5 is not equal, so this branch builds an update.
        if (!valueExists) {
            val newFormDataTypeValue = when (newValue) {
                is FieldValue.CheckboxValue -> {
                    // copy keeps the id, creator, lastEditorUserId and every other slot; only the
                    // paired slot and deviceUpdatedAt change.
                    formDataTypeValue.copy(checkboxValue = newValue.value, deviceUpdatedAt = now)
                }
                is FieldValue.DateTimeValue -> {
                    formDataTypeValue.copy(dateTimeValue = newValue.value, deviceUpdatedAt = now)
                }
                is FieldValue.LocalDateValue -> {
                    formDataTypeValue.copy(dateValue = newValue.value, deviceUpdatedAt = now)
                }
                is FieldValue.NameValue -> {
                    formDataTypeValue.copy(smallTextValue = newValue.value, deviceUpdatedAt = now)
                }
                is FieldValue.NumberValue -> {
                    formDataTypeValue.copy(longValue = newValue.value, deviceUpdatedAt = now)
                }
                is FieldValue.StringValue -> {
                    formDataTypeValue.copy(bigTextValue = newValue.value, deviceUpdatedAt = now)
                }
                is FieldValue.TextValue -> {
                    formDataTypeValue.copy(decimalValue = newValue.value, deviceUpdatedAt = now)
                }
            }

            // oldResource is the untouched input record, so the op carries both the before and
            // after states. The batch number is the millisecond value of now, so a now of 1500 ms
            // gives a batch of 1500.
            return ProjectResourceOp.Update(
                oldResource = formDataTypeValue,
                newResource = newFormDataTypeValue,
                resourceClass = FormDataTypeValue::class,
                apiUserId = userId,
                apiBatchNumber = now.millis
            )
        }

        // Null means no change; updateValueWithCuration turns it into false without calling the
        // curator.
        return null
    }

    /**
     * Pairs the create op with the record it wraps, so callers get the new record without
     * unpacking the op.
     */
    data class FormDataTypeValueWithDataFromUi(
        val newDataFromUi: ProjectResourceOp<FormDataTypeValue>,
        val newFormDataTypeValue: FormDataTypeValue
    )

    /**
     * Builds a record with a fresh random id, the given user as both creator and last editor, and
     * both device timestamps set to now, then wraps it in a CreateWithFile op. Unlike updateValue,
     * it makes no equality check, so it returns a result unless the type lookup or the strict
     * check throws.
     */
    fun createValue(
        dataTypeValue: FieldValue<*>,
        dataTypeId: UUID,
        projectId: UUID,
        userId: Long,
        dataTypeDao: FormDataTypeDao
    ): FormDataTypeValueWithDataFromUi {
        val formDataType = dataTypeDao.findById(dataTypeId)
            ?: throw NoFormDataTypeFoundException()

        /**
         * This check runs before the clock is read or any record is built, so a strict type yields
         * no record at all.
         */
        if (formDataType.isStrict) {
            throw StrictFormDataTypeCannotBeCreatedException()
        }

        val now = DateTime.now()
        /**
         * Uses the same subtype-to-slot pairing as updateValue. The when has no else branch, so a
         * new FieldValue subtype needs a branch here and in both whens of updateValue.
         */
        val newFormDataTypeValue = when (dataTypeValue) {
            is FieldValue.CheckboxValue -> buildValue(
                checkboxValue = dataTypeValue.value,
                formDataTypeId = dataTypeId,
                projectId = projectId,
                creatorUserId = userId,
                lastEditorUserId = userId,
                deviceCreatedAt = now,
                deviceUpdatedAt = now
            )
            is FieldValue.DateTimeValue -> buildValue(
                dateTimeValue = dataTypeValue.value,
                formDataTypeId = dataTypeId,
                projectId = projectId,
                creatorUserId = userId,
                lastEditorUserId = userId,
                deviceCreatedAt = now,
                deviceUpdatedAt = now
            )
            is FieldValue.LocalDateValue -> buildValue(
                dateValue = dataTypeValue.value,
                formDataTypeId = dataTypeId,
                projectId = projectId,
                creatorUserId = userId,
                lastEditorUserId = userId,
                deviceCreatedAt = now,
                deviceUpdatedAt = now
            )
            is FieldValue.NameValue -> buildValue(
                smallTextValue = dataTypeValue.value,
                formDataTypeId = dataTypeId,
                projectId = projectId,
                creatorUserId = userId,
                lastEditorUserId = userId,
                deviceCreatedAt = now,
                deviceUpdatedAt = now
            )
            is FieldValue.NumberValue -> buildValue(
                longValue = dataTypeValue.value,
                formDataTypeId = dataTypeId,
                projectId = projectId,
                creatorUserId = userId,
                lastEditorUserId = userId,
                deviceCreatedAt = now,
                deviceUpdatedAt = now
            )
            is FieldValue.StringValue -> buildValue(
                bigTextValue = dataTypeValue.value,
                formDataTypeId = dataTypeId,
                projectId = projectId,
                creatorUserId = userId,
                lastEditorUserId = userId,
                deviceCreatedAt = now,
                deviceUpdatedAt = now
            )
            is FieldValue.TextValue -> buildValue(
                decimalValue = dataTypeValue.value,
                formDataTypeId = dataTypeId,
                projectId = projectId,
                creatorUserId = userId,
                lastEditorUserId = userId,
                deviceCreatedAt = now,
                deviceUpdatedAt = now
            )
        }

        /**
         * apiBatchNumber shares now with the record's device timestamps, so the op and the record
         * carry one instant.
         */
        val newDataFromUi = ProjectResourceOp.CreateWithFile(
            resource = newFormDataTypeValue,
            resourceClass = FormDataTypeValue::class,
            apiUserId = userId,
            apiBatchNumber = now.millis
        )

        return FormDataTypeValueWithDataFromUi(
            newDataFromUi = newDataFromUi,
            newFormDataTypeValue = newFormDataTypeValue
        )
    }

    /**
     * Seeds a record from the type's configured default. There is no DAO lookup and no strict
     * check here, because the FormDataType is passed in. Returns null when the kind is UNKNOWN or
     * the matching default is null.
     */
    fun createDefaultValue(
        dataType: FormDataType,
        projectId: UUID,
        userId: Long
    ): FormDataTypeValueWithDataFromUi? {
        val now = DateTime.now()

        val newFormDataTypeValue = when (dataType.kind) {
            // There is no let here, so a record is built whatever defaultCheckboxValue holds;
            // buildValue accepts a null checkboxValue.
            FormDataType.Kind.CHECKBOX -> {
                buildValue(
                    checkboxValue = dataType.defaultCheckboxValue,
                    formDataTypeId = dataType.id,
                    projectId = projectId,
                    creatorUserId = userId,
                    lastEditorUserId = userId,
                    deviceCreatedAt = now,
                    deviceUpdatedAt = now
                )
            }
            FormDataType.Kind.DATE -> {
                // let skips creation when no default date is set, and the whole when then
                // evaluates to null. The text, decimal and long kinds below follow the same
                // pattern.
                dataType.defaultDateValue?.let {
                    buildValue(
                        dateValue = it,
                        formDataTypeId = dataType.id,
                        projectId = projectId,
                        creatorUserId = userId,
                        lastEditorUserId = userId,
                        deviceCreatedAt = now,
                        deviceUpdatedAt = now
                    )
                }
            }
            FormDataType.Kind.DATETIME -> {
                dataType.defaultDateTimeValue?.let {
                    buildValue(
                        dateTimeValue = it,
                        formDataTypeId = dataType.id,
                        projectId = projectId,
                        creatorUserId = userId,
                        lastEditorUserId = userId,
                        deviceCreatedAt = now,
                        deviceUpdatedAt = now
                    )
                }
            }
            FormDataType.Kind.BIG_TEXT -> {
                dataType.defaultBigTextValue?.let {
                    buildValue(
                        bigTextValue = it,
                        formDataTypeId = dataType.id,
                        projectId = projectId,
                        creatorUserId = userId,
                        lastEditorUserId = userId,
                        deviceCreatedAt = now,
                        deviceUpdatedAt = now
                    )
                }
            }
            FormDataType.Kind.SMALL_TEXT -> {
                dataType.defaultSmallTextValue?.let {
                    buildValue(
                        smallTextValue = it,
                        formDataTypeId = dataType.id,
                        projectId = projectId,
                        creatorUserId = userId,
                        lastEditorUserId = userId,
                        deviceCreatedAt = now,
                        deviceUpdatedAt = now
                    )
                }
            }
            FormDataType.Kind.DECIMAL -> {
                dataType.defaultDecimalValue?.let {
                    buildValue(
                        decimalValue = it,
                        formDataTypeId = dataType.id,
                        projectId = projectId,
                        creatorUserId = userId,
                        lastEditorUserId = userId,
                        deviceCreatedAt = now,
                        deviceUpdatedAt = now
                    )
                }
            }
            FormDataType.Kind.LONG -> {
                dataType.defaultLongValue?.let {
                    buildValue(
                        longValue = it,
                        formDataTypeId = dataType.id,
                        projectId = projectId,
                        creatorUserId = userId,
                        lastEditorUserId = userId,
                        deviceCreatedAt = now,
                        deviceUpdatedAt = now
                    )
                }
            }
            // UNKNOWN kinds never get a default record.
            FormDataType.Kind.UNKNOWN -> null
        }

        // Only a built record is wrapped in an op; a null from the when passes straight through as
        // the return value.
        return newFormDataTypeValue?.let {
            val newDataFromUi = ProjectResourceOp.CreateWithFile(
                resource = it,
                resourceClass = FormDataTypeValue::class,
                apiUserId = userId,
                apiBatchNumber = now.millis
            )

            FormDataTypeValueWithDataFromUi(
                newDataFromUi = newDataFromUi,
                newFormDataTypeValue = it
            )
        }
    }

    /**
     * Maps its named arguments one-to-one onto the FormDataTypeValue constructor. Every typed slot
     * defaults to null, and the id defaults to a new random UUID on each call. createdAt,
     * updatedAt, hiddenAt and deletedAt stay null unless passed. The ownership ids and both device
     * timestamps must always be given.
     */
    fun buildValue(
        id: UUID = UUID.randomUUID(),
        longValue: Long? = null,
        smallTextValue: String? = null,
        bigTextValue: String? = null,
        checkboxValue: CheckboxState? = null,
        decimalValue: String? = null,
        dateValue: LocalDate? = null,
        dateTimeValue: DateTime? = null,
        formDataTypeId: UUID,
        projectId: UUID,
        creatorUserId: Long,
        lastEditorUserId: Long,
        hiddenAt: DateTime? = null,
        createdAt: DateTime? = null,
        updatedAt: DateTime? = null,
        deviceCreatedAt: DateTime,
        deviceUpdatedAt: DateTime,
        deletedAt: DateTime? = null
    ): FormDataTypeValue {
        return FormDataTypeValue(
            id = id,
            checkboxValue = checkboxValue,
            dateValue = dateValue,
            dateTimeValue = dateTimeValue,
            smallTextValue = smallTextValue,
            bigTextValue = bigTextValue,
            decimalValue = decimalValue,
            hiddenAt = hiddenAt,
            longValue = longValue,
            formDataTypeId = formDataTypeId,
            projectId = projectId,
            creatorUserId = creatorUserId,
            lastEditorUserId = lastEditorUserId,
            createdAt = createdAt,
            updatedAt = updatedAt,
            deviceCreatedAt = deviceCreatedAt,
            deviceUpdatedAt = deviceUpdatedAt,
            deletedAt = deletedAt
        )
    }

    /**
     * Runs updateValue inside FormService.runWithFormPermission, passing it the form, project,
     * user, DAOs and analytics tracker that the call takes. The block yields false when the value
     * is unchanged and true after the Update op is handed to the curator.
     */
    fun updateValueWithCuration(
        newValue: FieldValue<*>,
        formDataTypeValue: FormDataTypeValue,
        formId: UUID,
        projectId: UUID,
        userId: Long,
        dataTypeDao: FormDataTypeDao,
        formDao: FormDao,
        formStatusDao: FormTemplateFormStatusDao,
        projectUserDao: ProjectUserDao,
        curator: UiChangeAgent,
        analytics: AnalyticsTracker2
    ): Single<Boolean> {
        return FormService.runWithFormPermission(
            formId = formId,
            projectId = projectId,
            userId = userId,
            projectUserDao = projectUserDao,
            formDao = formDao,
            formStatusDao = formStatusDao,
            analytics = analytics
        ) {
            // The type lookup and strict check happen here, inside the block, so they run only
            // when runWithFormPermission invokes it.
            val newDataFromUi = updateValue(
                newValue = newValue,
                formDataTypeValue = formDataTypeValue,
                userId = userId,
                dataTypeDao = dataTypeDao
            )

            if (newDataFromUi == null) {
                return@runWithFormPermission false
            } else {
                // The curator receives an op only when the value changed, so unchanged values
                // cause no curator call.
                curator.applyUiChange(newDataFromUi)
                return@runWithFormPermission true
            }
        }
    }
}
