/*
 * Converts the typed data payload of a user notification to and from stored text, using one
 * ModelAdapter for each data subtype. fromDataToString and extractDataKind together produce the
 * payload text and the kind tag to store. getData reads them back and uses the kind to choose the
 * adapter. The tag and the text must come from the same subtype, because the tag alone decides
 * which adapter parses the text.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.lib.ModelAdapter
import net.cydalio.db.local.User_notifications
import net.cydalio.models.DataKind
import net.cydalio.models.UserNotification

class UserNotificationsModelMapper(
    private val simpleDataAdapter: ModelAdapter<UserNotification.Data.Simple>,
    private val taskDataAdapter: ModelAdapter<UserNotification.Data.Task>,
    private val formDataAdapter: ModelAdapter<UserNotification.Data.Form>,
    private val floorplanDataAdapter: ModelAdapter<UserNotification.Data.Floorplan>,
    private val formDueDateDataAdapter: ModelAdapter<UserNotification.Data.FormDueDate>
) {
    /**
     * A null payload returns null. Because extractDataKind covers these five subtypes without an
     * else branch, the else here is reached only for null.
     */
    fun fromDataToString(data: UserNotification.Data?): String? {
        return when (data) {
            is UserNotification.Data.Simple ->
                simpleDataAdapter.toString(data, UserNotification.Data.Simple::class)
            is UserNotification.Data.Task ->
                taskDataAdapter.toString(data, UserNotification.Data.Task::class)
            is UserNotification.Data.Form ->
                formDataAdapter.toString(data, UserNotification.Data.Form::class)
            is UserNotification.Data.Floorplan ->
                floorplanDataAdapter.toString(data, UserNotification.Data.Floorplan::class)
            is UserNotification.Data.FormDueDate ->
                formDueDateDataAdapter.toString(data, UserNotification.Data.FormDueDate::class)
            else -> null
        }
    }

    /**
     * This when has no else branch, so the compiler requires every Data subtype to be listed.
     * Adding a subtype forces a new DataKind mapping here.
     */
    fun extractDataKind(
        data: UserNotification.Data?
    ): DataKind? {
        return when (data) {
            null -> null
            is UserNotification.Data.Simple -> DataKind.SIMPLE
            is UserNotification.Data.Task -> DataKind.TASK
            is UserNotification.Data.Form -> DataKind.FORM
            is UserNotification.Data.Floorplan -> DataKind.FLOORPLAN
            is UserNotification.Data.FormDueDate -> DataKind.FORM_DUE_DATE
        }
    }

    fun getData(dbUserNotification: User_notifications): UserNotification.Data? {
        // If either the payload text or its kind is missing, the result is null instead of an
        // error. What happens with malformed text is left to the adapter.
        val rawData = dbUserNotification.data_ ?: return null
        val kind = dbUserNotification.data_kind ?: return null

        // The enum when is exhaustive, so every DataKind needs a branch. For example, a TASK tag
        // parses data_ with taskDataAdapter into a Data.Task.
        return when (kind) {
            DataKind.SIMPLE ->
                simpleDataAdapter.fromString(rawData, UserNotification.Data.Simple::class)
            DataKind.TASK -> taskDataAdapter.fromString(rawData, UserNotification.Data.Task::class)
            DataKind.FORM -> formDataAdapter.fromString(rawData, UserNotification.Data.Form::class)
            DataKind.FLOORPLAN -> floorplanDataAdapter.fromString(
                rawData,
                UserNotification.Data.Floorplan::class
            )
            DataKind.FORM_DUE_DATE -> formDueDateDataAdapter.fromString(
                rawData,
                UserNotification.Data.FormDueDate::class
            )
        }
    }
}
