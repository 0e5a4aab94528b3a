/*
 * Data access for the values entered into form section record inputs. Most methods build a
 * QueryData or QueryDatum that pairs a list of table names with a `those` lambda. The lambda calls
 * the matching select on the input-values table, so the query runs only when that lambda is
 * invoked, not when the object is built. Basic Dao operations are delegated straight to `table`,
 * and the remaining find and delete methods are direct pass-throughs to it.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.AttachmentTable
import net.cydalio.db.tables.FillablePdfFormAttachmentsTable
import net.cydalio.db.tables.FloorplansTable
import net.cydalio.db.tables.FormDataTypeValuesTable
import net.cydalio.db.tables.FormSectionRecordInputValuesTable
import net.cydalio.db.tables.FormSectionRecordInputsTable
import net.cydalio.db.tables.FormSectionRecordValuesTable
import net.cydalio.db.tables.FormSectionRecordsTable
import net.cydalio.db.tables.FormSectionsTable
import net.cydalio.db.tables.FormTemplateFormStatusesTable
import net.cydalio.db.tables.FormTemplatesTable
import net.cydalio.db.tables.FormsTable
import net.cydalio.db.tables.SignaturesTable
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.UserTable
import net.cydalio.models.Attachment
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.PhotoLink
import net.cydalio.models.lib.RecordInputValue
import net.cydalio.models.lib.isFollower

/**
 * Apart from `table`, the constructor tables are read here only for their `tableName`, which feeds
 * the lists handed to QueryData. Adding a query that touches another table means adding that table
 * as a parameter and putting its name in the list.
 */
class FormSectionRecordInputValueDaoImpl(
    private val table: FormSectionRecordInputValuesTable,
    private val sectionsTable: FormSectionsTable,
    private val recordsTable: FormSectionRecordsTable,
    private val recordValuesTable: FormSectionRecordValuesTable,
    private val inputsTable: FormSectionRecordInputsTable,
    private val dataTypeValuesTable: FormDataTypeValuesTable,
    private val floorplansTable: FloorplansTable,
    private val usersTable: UserTable,
    private val attachmentsTable: AttachmentTable,
    private val fillablePdfFormAttachmentsTable: FillablePdfFormAttachmentsTable,
    private val signaturesTable: SignaturesTable,
    // for photo link to form
    private val formsTable: FormsTable,
    private val templatesTable: FormTemplatesTable,
    private val templateFormStatusesTable: FormTemplateFormStatusesTable
) : FormSectionRecordInputValueDao,
    Dao<FormSectionRecordInputValue, UUID> by table {

    /**
     * For form-wide lookups the list holds the input, record value, record and section tables
     * between a value and its form, plus the table holding the data type values themselves.
     */
    override fun buildQueryDataForActiveDataTypeInputValuesInForm(formId: UUID):
            QueryData<RecordInputValue.DataType> {
        val tables: List<TableName> = listOf(
            table.tableName,
            inputsTable.tableName,
            recordValuesTable.tableName,
            recordsTable.tableName,
            sectionsTable.tableName,
            dataTypeValuesTable.tableName
        )
        // `formId` is captured by the lambda, so the select runs with it whenever the query is
        // evaluated later. The `false` argument is passed the same way by every builder in this
        // class.
        return QueryData(
            tables,
            false,
            those = {
                table.selectActiveDataTypeInputValuesInForm(formId)
            }
        )
    }

    /**
     * Scoped to one record value, so the list names only the values table and the data type values
     * table, without the record and section chain used by the form-wide variant.
     */
    override fun buildQueryDataForActiveDataTypeInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.DataType> {
        val tables: List<TableName> = listOf(
            table.tableName,
            dataTypeValuesTable.tableName
        )
        return QueryData(
            tables,
            false,
            those = {
                table.selectActiveDataTypeInputValuesInRecordValue(recordValueId)
            }
        )
    }

    /**
     * Same shape as the form-wide data type query, with the floorplans table in place of the data
     * type values table.
     */
    override fun buildQueryDataForActiveFloorplanInputValuesInForm(formId: UUID):
            QueryData<RecordInputValue.Floorplan> {
        val tables: List<TableName> = listOf(
            table.tableName,
            inputsTable.tableName,
            recordValuesTable.tableName,
            recordsTable.tableName,
            sectionsTable.tableName,
            floorplansTable.tableName
        )
        return QueryData(
            tables,
            false,
            those = {
                table.selectActiveFloorplanInputValuesInForm(formId)
            }
        )
    }

    /**
     * Record-value variant for floorplans, listing just the values table and the floorplans table.
     */
    override fun buildQueryDataForActiveFloorplanInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.Floorplan> {
        val tables: List<TableName> = listOf(
            table.tableName,
            floorplansTable.tableName
        )
        return QueryData(
            tables,
            false,
            those = {
                table.selectActiveFloorplanInputValuesInRecordValue(recordValueId)
            }
        )
    }

    /**
     * The kinds list below includes photos, photo spheres and videos but not FILE, unlike the
     * non-sign record-value builder further down. Callers get different rows from the two methods
     * for the same record value.
     */
    override fun buildQueryDataForActiveMediaAttachmentRecordInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.Attachment> {
        val tables: List<TableName> = listOf(
            table.tableName,
            attachmentsTable.tableName
        )
        // exclude signatures
        val attachmentKinds = listOf(
            Attachment.Kind.PHOTO,
            Attachment.Kind.PHOTO_SPHERE,
            Attachment.Kind.VIDEO
        )
        // `attachmentKinds` is built once per call and captured by the lambda, so every evaluation
        // of this QueryData filters by the same three kinds.
        return QueryData(
            tables,
            false,
            those = {
                table.selectActiveAttachmentRecordInputValuesInRecordValue(
                    recordValueId = recordValueId,
                    attachmentKinds = attachmentKinds
                )
            }
        )
    }

    /**
     * No kinds list is passed here, so which attachments count as non-sign is decided inside the
     * table's select rather than in this method.
     */
    override fun buildQueryDataForActiveNonSignAttachmentRecordInputValuesInForm(formId: UUID):
            QueryData<RecordInputValue.Attachment> {
        val tables: List<TableName> = listOf(
            table.tableName,
            inputsTable.tableName,
            recordValuesTable.tableName,
            recordsTable.tableName,
            sectionsTable.tableName,
            attachmentsTable.tableName
        )
        return QueryData(
            tables,
            false,
            those = {
                table.selectActiveNonSignAttachmentRecordInputValuesInForm(formId)
            }
        )
    }

    /**
     * The kinds list here has four entries and adds FILE to the media kinds used above.
     */
    override fun buildQueryDataForActiveNonSignAttachmentRecordInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.Attachment> {
        val tables: List<TableName> = listOf(
            table.tableName,
            attachmentsTable.tableName
        )
        // exclude signatures
        val attachmentKinds = listOf(
            Attachment.Kind.FILE,
            Attachment.Kind.PHOTO,
            Attachment.Kind.PHOTO_SPHERE,
            Attachment.Kind.VIDEO
        )
        return QueryData(
            tables,
            false,
            those = {
                table.selectActiveNonSignAttachmentRecordInputValuesInRecordValue(
                    recordValueId = recordValueId,
                    attachmentKinds = attachmentKinds
                )
            }
        )
    }

    /**
     * Signature values also list the signatures, users and attachments tables, in addition to the
     * chain from value up to section.
     */
    override fun buildQueryDataForActiveSignInputValuesInForm(formId: UUID):
            QueryData<RecordInputValue.Sign> {
        val tables: List<TableName> = listOf(
            table.tableName,
            inputsTable.tableName,
            recordValuesTable.tableName,
            recordsTable.tableName,
            sectionsTable.tableName,
            signaturesTable.tableName,
            usersTable.tableName,
            attachmentsTable.tableName
        )
        return QueryData(
            tables,
            false,
            those = {
                table.selectActiveSignInputValuesInForm(formId)
            }
        )
    }

    /**
     * Same three extra tables as the form-wide signature query, without the record and section
     * chain.
     */
    override fun buildQueryDataForActiveSignInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.Sign> {
        val tables: List<TableName> = listOf(
            table.tableName,
            signaturesTable.tableName,
            usersTable.tableName,
            attachmentsTable.tableName
        )
        return QueryData(
            tables,
            false,
            those = {
                table.selectActiveSignInputValuesInRecordValue(recordValueId)
            }
        )
    }

    /**
     * Form-wide user values: the chain from value up to section plus the users table.
     */
    override fun buildQueryDataForActiveUserInputValuesInForm(formId: UUID):
            QueryData<RecordInputValue.User> {
        val tables: List<TableName> = listOf(
            table.tableName,
            inputsTable.tableName,
            recordValuesTable.tableName,
            recordsTable.tableName,
            sectionsTable.tableName,
            usersTable.tableName
        )

        return QueryData(
            tables,
            false,
            those = {
                table.selectActiveUserInputValuesInForm(formId)
            }
        )
    }

    /**
     * Record-value variant for user values, listing only the values table and the users table.
     */
    override fun buildQueryDataForActiveUserInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.User> {
        val tables: List<TableName> = listOf(
            table.tableName,
            usersTable.tableName
        )
        return QueryData(
            tables,
            false,
            those = {
                table.selectActiveUserInputValuesInRecordValue(recordValueId)
            }
        )
    }

    /**
     * The list adds the forms, templates and template form statuses tables to the chain from value
     * up to section.
     */
    override fun buildQueryDataForFormPhotoLinksByAttachmentId(
        attachmentId: UUID,
        projectUser: ProjectUser
    ): QueryData<PhotoLink.FormLink> {
        val tables: List<TableName> = listOf(
            table.tableName,
            inputsTable.tableName,
            recordValuesTable.tableName,
            recordsTable.tableName,
            sectionsTable.tableName,
            formsTable.tableName,
            templatesTable.tableName,
            templateFormStatusesTable.tableName
        )

        // From `projectUser`, only `userId` and whether its role is a follower are passed on. Two
        // users with the same id and the same follower flag therefore get the same select.
        return QueryData(
            tables,
            false,
            those = {
                table.selectFieldsForPhotoLinkToFormByAttachmentId(
                    attachmentId,
                    projectUser.userId, projectUser.role.isFollower()
                )
            }
        )
    }

    /**
     * Returns a QueryDatum rather than a QueryData, matching a select for the latest single
     * fillable PDF attachment in the form. The table list is typed by inference rather than
     * declared as List<TableName>.
     */
    override fun buildQueryDatumForLatestActiveFillablePdfAttachmentRecordInputValueInForm(
        formId: UUID
    ): QueryDatum<RecordInputValue.FillablePdfAttachment> {
        val tables = listOf(
            table.tableName,
            inputsTable.tableName,
            recordValuesTable.tableName,
            recordsTable.tableName,
            sectionsTable.tableName,
            fillablePdfFormAttachmentsTable.tableName
        )
        return QueryDatum(
            tables,
            false,
            those = {
                table.selectLatestActiveFillablePdfAttachmentInForm(formId)
            }
        )
    }

    /**
     * Runs immediately instead of being wrapped in a QueryData, and removes values by project id
     * in a single call to the table.
     */
    override fun deleteAllFormSectionRecordInputValuesIn(projectId: UUID) {
        table.deleteAllFormSectionRecordInputValuesIn(projectId)
    }

    /**
     * A nullable result from the table is returned as is, so callers must handle the case where
     * the record value has no active value for the input.
     */
    override fun findActiveDataTypeValuesInRecordValueForInput(
        recordValueId: UUID,
        inputId: UUID
    ): RecordInputValue.DataType? {
        return table.selectActiveDataTypeValuesInRecordValueForInput(recordValueId, inputId)
    }

    /**
     * Returns the full FormSectionRecordInputValue models rather than the typed RecordInputValue
     * variants built by the query methods above.
     */
    override fun findActiveInputValuesInForm(formId: UUID): List<FormSectionRecordInputValue> {
        return table.selectActiveInputValuesInForm(formId)
    }

    /**
     * The user id here is a Long, while record values, inputs and forms are identified by UUID. A
     * missing match comes back as null straight from the table.
     */
    override fun findActiveValueByUserIdForInput(userId: Long, inputId: UUID): FormSectionRecordInputValue? {
        return table.selectActiveValueByUserIdForInput(userId, inputId)
    }

    /**
     * Looks up by value id and input id and returns the table's nullable result unchanged.
     */
    override fun findActiveValueByValueIdForInput(valueId: UUID, inputId: UUID): FormSectionRecordInputValue? {
        return table.selectActiveValueByValueIdForInput(valueId, inputId)
    }
}
