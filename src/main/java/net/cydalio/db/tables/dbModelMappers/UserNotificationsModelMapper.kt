/*
 * Turns the payload of a user notification into a stored string plus a DataKind tag, and back
 * again. Writing calls extractDataKind and fromDataToString on the same Data value; reading passes
 * both stored values to getData, which picks the adapter that matches the kind. Each Data subtype
 * has its own ModelAdapter, so a string is read back correctly only when it is paired with the
 * kind of the subtype that wrote it.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.lib.ModelAdapter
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
     * The when has no else branch, so adding a Data subtype makes this fail to compile until a
     * kind is mapped for it.
     */
    fun extractDataKind(data: UserNotification.Data?): DataKind? {
        return when (data) {
            null -> null
            is UserNotification.Data.Simple -> DataKind.SIMPLE
            is UserNotification.Data.Task -> DataKind.TASK
            is UserNotification.Data.Form -> DataKind.FORM
            is UserNotification.Data.Floorplan -> DataKind.FLOORPLAN
            is UserNotification.Data.FormDueDate -> DataKind.FORM_DUE_DATE
        }
    }

    fun fromDataToString(data: UserNotification.Data?) : String? {
        return when (data) {
            is UserNotification.Data.Simple -> simpleDataAdapter.toString(data, UserNotification.Data.Simple::class)
            is UserNotification.Data.Task -> taskDataAdapter.toString(data, UserNotification.Data.Task::class)
            is UserNotification.Data.Form -> formDataAdapter.toString(data, UserNotification.Data.Form::class)
            is UserNotification.Data.Floorplan -> floorplanDataAdapter.toString(data, UserNotification.Data.Floorplan::class)
            is UserNotification.Data.FormDueDate -> formDueDateDataAdapter.toString(data, UserNotification.Data.FormDueDate::class)
            else -> null
        }
    }

    /**
     * Returns null when either the string or the kind is missing; for example, a row with text but
     * a null kind yields no data.
     */
    fun getData(data: String?, dataKind: DataKind?) : UserNotification.Data? {
        if (data == null) return null

        return when (dataKind) {
            null -> null
            DataKind.SIMPLE -> simpleDataAdapter.fromString(data, UserNotification.Data.Simple::class)
            DataKind.TASK -> taskDataAdapter.fromString(data, UserNotification.Data.Task::class)
            DataKind.FORM -> formDataAdapter.fromString(data, UserNotification.Data.Form::class)
            DataKind.FLOORPLAN -> floorplanDataAdapter.fromString(data, UserNotification.Data.Floorplan::class)
            DataKind.FORM_DUE_DATE -> formDueDateDataAdapter.fromString(data, UserNotification.Data.FormDueDate::class)
        }
    }
}
