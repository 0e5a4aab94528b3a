/*
 * Answers lookups of recorded form input values and builds deferred queries over them, scoped
 * either to a whole form or to one record value. Finders and the project-wide delete call straight
 * into the values table and return at once. Each build method instead returns a QueryData or
 * QueryDatum that pairs the list of tables the query reads with a lambda that runs the table's
 * select only when invoked. Form-wide builders list the inputs, record values, records and
 * sections tables that link a value to its form, while record-value builders list only the values
 * table plus the table holding the joined detail.
 */
package net.cydalio.db.daos.sqlDelight.impl

import net.cydalio.models.lib.isFollower
import net.cydalio.models.lib.PhotoLink
import net.cydalio.models.ProjectUser
import net.cydalio.db.tables.TableName
import net.cydalio.db.daos.lib.QueryDatum
import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.sqlDelight.AttachmentTable
import net.cydalio.db.tables.sqlDelight.FloorplansTable
import net.cydalio.db.tables.sqlDelight.FormDataTypeValuesTable
import net.cydalio.db.tables.sqlDelight.FormSectionRecordInputValuesTable
import net.cydalio.db.tables.sqlDelight.FormSectionRecordInputsTable
import net.cydalio.db.tables.sqlDelight.FormSectionRecordValuesTable
import net.cydalio.db.tables.sqlDelight.FormSectionRecordsTable
import net.cydalio.db.tables.sqlDelight.FormSectionsTable
import net.cydalio.db.tables.sqlDelight.SignaturesTable
import net.cydalio.db.tables.sqlDelight.UserTable
import net.cydalio.models.Attachment
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.lib.RecordInputValue

/**
 * Plain reads and writes are delegated to the values table through Dao; the other tables are held
 * only to supply their name for change tracking on joined queries.
 */
class SqlDelightFormSectionRecordInputValueDaoImpl(
    private val table: FormSectionRecordInputValuesTable,
    private val sectionsTable: FormSectionsTable,
    private val recordsTable: FormSectionRecordsTable,
    private val recordValuesTable: FormSectionRecordValuesTable,
    private val inputsTable: FormSectionRecordInputsTable,
    private val dataTypeValuesTable: FormDataTypeValuesTable,
    private val floorplansTable: FloorplansTable,
    private val usersTable: UserTable,
    private val attachmentsTable: AttachmentTable,
    private val signaturesTable: SignaturesTable
) : Dao<FormSectionRecordInputValue, UUID> by table,
    FormSectionRecordInputValueDao {

    /**
     * Scoped by project id rather than form id, so it reaches values across every form the values
     * table ties to that project.
     */
    override fun deleteAllFormSectionRecordInputValuesIn(projectId: UUID) =
        table.deleteAllFormSectionRecordInputValuesIn(projectId)

    /**
     * Returns null when the values table finds no active value for this value id and input pair;
     * the result is passed through unchanged.
     */
    override fun findActiveValueByValueIdForInput(
        valueId: UUID,
        inputId: UUID
    ): FormSectionRecordInputValue? = table.selectActiveValueByValueIdForInput(valueId, inputId)

    /**
     * User ids are Long here while every other id in this class is a UUID; null means no active
     * value for that user on the input.
     */
    override fun findActiveValueByUserIdForInput(
        userId: Long,
        inputId: UUID
    ): FormSectionRecordInputValue? = table.selectActiveValueByUserIdForInput(userId, inputId)

    /**
     * Runs the select immediately and returns a plain list, unlike the build methods below, which
     * defer their query.
     */
    override fun findActiveInputValuesInForm(formId: UUID): List<FormSectionRecordInputValue> =
        table.selectActiveInputValuesInForm(formId)

    // The photo links climb from the attachment's input value to its form, template and statuses.
    override fun buildQueryDataForFormPhotoLinksByAttachmentId(attachmentId: UUID, projectUser: ProjectUser): QueryData<PhotoLink.FormLink> =
        QueryData(listOf(table.tableName, inputsTable.tableName, recordValuesTable.tableName,
            recordsTable.tableName, sectionsTable.tableName, TableName.FORMS, TableName.FORM_TEMPLATES,
            TableName.FORM_TEMPLATE_FORM_STATUSES), false) {
            // The project user is reduced to its user id and a follower flag, so the role matters
            // only through isFollower; forms, templates and statuses are named through TableName
            // constants because no table objects for them are injected.
            table.selectFieldsForPhotoLinkToFormByAttachmentId(attachmentId, projectUser.userId, projectUser.role.isFollower())
        }

    /**
     * Uses QueryDatum where the other builders use QueryData, and its table list ends with the
     * fillable PDF attachments constant instead of an injected table.
     */
    override fun buildQueryDatumForLatestActiveFillablePdfAttachmentRecordInputValueInForm(formId: UUID): QueryDatum<RecordInputValue.FillablePdfAttachment> =
        QueryDatum(listOf(table.tableName, inputsTable.tableName, recordValuesTable.tableName,
            recordsTable.tableName, sectionsTable.tableName, TableName.FILLABLE_PDF_FORM_ATTACHMENTS), false) {
            table.selectLatestActiveFillablePdfAttachmentInForm(formId)
        }

    /**
     * Returns null when no active data type value exists for the record value and input pair.
     */
    override fun findActiveDataTypeValuesInRecordValueForInput(
        recordValueId: UUID,
        inputId: UUID
    ): RecordInputValue.DataType? =
        table.selectActiveDataTypeValuesInRecordValueForInput(recordValueId, inputId)

    override fun buildQueryDataForActiveNonSignAttachmentRecordInputValuesInForm(
        formId: UUID
    ): QueryData<RecordInputValue.Attachment> {
        // The bare tableName comes from an inherited member rather than from table directly; the
        // four tables after it are the path from a value up to its form, and attachments comes
        // last for the joined detail.
        val tables = listOf(
            tableName,
            inputsTable.tableName,
            recordValuesTable.tableName,
            recordsTable.tableName,
            sectionsTable.tableName,
            attachmentsTable.tableName
        )
        // The lambda captures formId, and nothing touches the database until whoever consumes the
        // QueryData invokes it.
        return QueryData(
            tables,
            false,
            query = {
                table.selectActiveNonSignAttachmentRecordInputValuesInForm(formId)
            }
        )
    }

    override fun buildQueryDataForActiveDataTypeInputValuesInForm(
        formId: UUID
    ): QueryData<RecordInputValue.DataType> {
        // Same five path tables as the attachment builder, with the data type values table in
        // place of attachments.
        val tables = listOf(
            tableName,
            inputsTable.tableName,
            recordValuesTable.tableName,
            recordsTable.tableName,
            sectionsTable.tableName,
            dataTypeValuesTable.tableName
        )
        return QueryData(
            tables,
            false,
            query = {
                table.selectActiveDataTypeInputValuesInForm(formId)
            }
        )
    }

    override fun buildQueryDataForActiveFloorplanInputValuesInForm(
        formId: UUID
    ): QueryData<RecordInputValue.Floorplan> {
        // Floorplans replace attachments as the sixth table; the five path tables stay the same.
        val tables = listOf(
            tableName,
            inputsTable.tableName,
            recordValuesTable.tableName,
            recordsTable.tableName,
            sectionsTable.tableName,
            floorplansTable.tableName
        )
        return QueryData(
            tables,
            false,
            query = {
                table.selectActiveFloorplanInputValuesInForm(formId)
            }
        )
    }

    override fun buildQueryDataForActiveSignInputValuesInForm(
        formId: UUID
    ): QueryData<RecordInputValue.Sign> {
        // Sign values list eight tables, adding signatures, users and attachments after the five
        // path tables.
        val tables = listOf(
            tableName,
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
            query = {
                table.selectActiveSignInputValuesInForm(formId)
            }
        )
    }

    override fun buildQueryDataForActiveUserInputValuesInForm(
        formId: UUID
    ): QueryData<RecordInputValue.User> {
        // Users are the only detail table joined for user input values.
        val tables = listOf(
            tableName,
            inputsTable.tableName,
            recordValuesTable.tableName,
            recordsTable.tableName,
            sectionsTable.tableName,
            usersTable.tableName
        )
        return QueryData(
            tables,
            false,
            query = {
                table.selectActiveUserInputValuesInForm(formId)
            }
        )
    }

    override fun buildQueryDataForActiveNonSignAttachmentRecordInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.Attachment> {
        // Only two tables are listed because filtering by one record value needs no path up to the
        // form.
        val tables = listOf(
            tableName,
            attachmentsTable.tableName
        )

        // The kind filter is passed explicitly as four kinds, FILE included, so any
        // Attachment.Kind not listed here is left out of the result.
        return QueryData(
            tables,
            false,
            query = {
                table.selectActiveNonSignAttachmentRecordInputValuesInRecordValue(
                    recordValueId,
                    listOf(
                        Attachment.Kind.FILE,
                        Attachment.Kind.PHOTO,
                        Attachment.Kind.PHOTO_SPHERE,
                        Attachment.Kind.VIDEO
                    )
                )
            }
        )
    }

    override fun buildQueryDataForActiveMediaAttachmentRecordInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.Attachment> {
        // Lists the same two tables as the non-sign builder above but calls a different select.
        val tables = listOf(
            tableName,
            attachmentsTable.tableName
        )

        // Passes the media kinds only, so a FILE attachment on the record value appears in the
        // non-sign result but not in this one.
        return QueryData(
            tables,
            false,
            query = {
                table.selectActiveAttachmentRecordInputValuesInRecordValue(
                    recordValueId,
                    listOf(
                        Attachment.Kind.PHOTO,
                        Attachment.Kind.PHOTO_SPHERE,
                        Attachment.Kind.VIDEO
                    )
                )
            }
        )
    }

    override fun buildQueryDataForActiveDataTypeInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.DataType> {
        // Two tables: the values table and the data type values it joins for this record value.
        val tables = listOf(
            tableName,
            dataTypeValuesTable.tableName
        )

        return QueryData(
            tables,
            false,
            query = {
                table.selectActiveDataTypeInputValuesInRecordValue(recordValueId)
            }
        )
    }

    override fun buildQueryDataForActiveFloorplanInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.Floorplan> {
        // Two tables: the values table and floorplans for this record value.
        val tables = listOf(
            tableName,
            floorplansTable.tableName
        )

        return QueryData(
            tables,
            false,
            query = {
                table.selectActiveFloorplanInputValuesInRecordValue(recordValueId)
            }
        )
    }

    override fun buildQueryDataForActiveSignInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.Sign> {
        // Sign values join signatures, users and attachments, so all three tables are listed even
        // at record-value scope.
        val tables = listOf(
            tableName,
            signaturesTable.tableName,
            usersTable.tableName,
            attachmentsTable.tableName
        )

        return QueryData(
            tables,
            false,
            query = {
                table.selectActiveSignInputValuesInRecordValue(recordValueId)
            }
        )
    }

    override fun buildQueryDataForActiveUserInputValuesInRecordValue(
        recordValueId: UUID
    ): QueryData<RecordInputValue.User> {
        val tables = listOf(
            tableName,
            usersTable.tableName
        )

        // The lambda captures recordValueId, and the select runs only when the returned QueryData
        // invokes it.
        return QueryData(
            tables,
            false,
            query = {
                table.selectActiveUserInputValuesInRecordValue(recordValueId)
            }
        )
    }
}
