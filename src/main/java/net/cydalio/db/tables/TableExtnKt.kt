/*
 * Adds helpers to the Falkon mapper's table types so that tables can build DAOs and declare their
 * shared columns in one place. createDao joins a table to the five SQL builders held by a
 * SqlBuilders object. Each column helper passes col a property reference taken from a shared model
 * interface, a fixed column name and, for the nonNull variants, isNonNull = true. The generic
 * bound on each helper ties the helper to tables whose row type implements that interface. As a
 * result, every table whose rows share an interface gets the same column name and property for
 * that field.
 */
package net.cydalio.db.tables

import com.landerel.falkon.dao.Dao
import com.landerel.falkon.dao.DaoImpl
import com.landerel.falkon.mapper.BaseEnhancedTable
import com.landerel.falkon.mapper.EnhancedColumn
import com.landerel.falkon.mapper.Table
import net.cydalio.db.SqlBuilders
import net.cydalio.models.CreatorEditorTracker
import net.cydalio.models.CreatorTracker
import net.cydalio.models.Deletable
import net.cydalio.models.Positionable
import net.cydalio.models.ProjectModel
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.RemoteAndDeviceUpdatable
import net.cydalio.models.RemoteCreatable
import net.cydalio.models.RemoteUpdatable
import net.cydalio.models.Retriable
import net.cydalio.models.remoteModels.RemoteModel
import org.joda.time.DateTime
import java.util.UUID
import kotlin.reflect.KProperty1

/**
 * The `in ID` projection accepts a table declared with a wider ID type and yields a Dao typed to
 * the narrower ID. All five builders come from the same SqlBuilders, so every statement the Dao
 * runs uses one builder set.
 */
fun <T, ID> Table<T, in ID>.createDao(sqlBuilders: SqlBuilders): Dao<T, ID> = DaoImpl<T, ID>(
        table = this,
        insertSqlBuilder = sqlBuilders.insertSqlBuilder,
        updateSqlBuilder = sqlBuilders.updateSqlBuilder,
        deleteSqlBuilder = sqlBuilders.deleteSqlBuilder,
        insertOrReplaceSqlBuilder = sqlBuilders.insertOrReplaceSqlBuilder,
        querySqlBuilder = sqlBuilders.querySqlBuilder
)

/**
 * createdAtCol and nonNullCreatedAtCol map the same property to the same "created_at" name. They
 * differ only in the declared value type and the isNonNull flag, so a table picks one according to
 * whether the column may be empty.
 */
fun <T : RemoteCreatable<*>> BaseEnhancedTable<T, *, *>.createdAtCol(): EnhancedColumn<T, DateTime?> =
        col(RemoteCreatable<*>::createdAt as KProperty1<T, DateTime?>, "created_at")

fun <T : RemoteCreatable<*>> BaseEnhancedTable<T, *, *>.nonNullCreatedAtCol(): EnhancedColumn<T, DateTime> =
        col(RemoteCreatable<*>::createdAt as KProperty1<T, DateTime>, "created_at", isNonNull = true)

fun <T : RemoteUpdatable<*>> BaseEnhancedTable<T, *, *>.updatedAtCol(): EnhancedColumn<T, DateTime?> =
        col(RemoteUpdatable<*>::updatedAt as KProperty1<T, DateTime?>, "updated_at")

fun <T : RemoteUpdatable<*>> BaseEnhancedTable<T, *, *>.nonNullUpdatedAtCol(): EnhancedColumn<T, DateTime> =
        col(RemoteUpdatable<*>::updatedAt as KProperty1<T, DateTime>, "updated_at", isNonNull = true)

/**
 * Device timestamps have only non-null helpers, so tables using them always declare these columns
 * with isNonNull = true.
 */
fun <T : RemoteAndDeviceCreatable<*>> BaseEnhancedTable<T, *, *>.nonNullDeviceCreatedAtCol(): EnhancedColumn<T, DateTime> =
        col(RemoteAndDeviceCreatable<*>::deviceCreatedAt as KProperty1<T, DateTime>,
                "device_created_at", isNonNull = true)

fun <T : RemoteAndDeviceUpdatable<*>> BaseEnhancedTable<T, *, *>.nonNullDeviceUpdatedAtCol(): EnhancedColumn<T, DateTime> =
        col(RemoteAndDeviceUpdatable<*>::deviceUpdatedAt as KProperty1<T, DateTime>,
                "device_updated_at", isNonNull = true)

fun <T : Deletable<*>> BaseEnhancedTable<T, *, *>.deletedAtCol(): EnhancedColumn<T, DateTime?> =
        col(Deletable<*>::deletedAt as KProperty1<T, DateTime?>, "deleted_at")

/**
 * Both position columns are nullable Int, so a row may store neither, one or both coordinates.
 */
fun <T : Positionable<*>> BaseEnhancedTable<T, *, *>.positionXCol(): EnhancedColumn<T, Int?> =
        col(Positionable<*>::positionX as KProperty1<T, Int?>, "position_x")

fun <T : Positionable<*>> BaseEnhancedTable<T, *, *>.positionYCol(): EnhancedColumn<T, Int?> =
        col(Positionable<*>::positionY as KProperty1<T, Int?>, "position_y")

/**
 * These two retry columns are non-null, so each stored row carries both a next attempt time and an
 * attempt count.
 */
fun <T : Retriable<*>> BaseEnhancedTable<T, *, *>.nonNullNextTryAfterCol(): EnhancedColumn<T, DateTime> =
        col(Retriable<*>::nextTryAfter as KProperty1<T, DateTime>, "next_try_after", isNonNull = true)

fun <T : Retriable<*>> BaseEnhancedTable<T, *, *>.nonNullNumberOfTriesMadeCol(): EnhancedColumn<T, Int> =
        col(Retriable<*>::numberOfTriesMade as KProperty1<T, Int>,
                "number_of_tries_made", isNonNull = true)

/**
 * The project id is a UUID column, unlike the user id columns below, which are Long.
 */
fun <T : ProjectModel<*>> BaseEnhancedTable<T, *, *>.nonNullProjectIdCol(): EnhancedColumn<T, UUID> =
        col(ProjectModel<*>::projectId as KProperty1<T, UUID>, "project_id", isNonNull = true)

fun <T : CreatorTracker<*>> BaseEnhancedTable<T, *, *>.nonNullCreatorUserIdCol(): EnhancedColumn<T, Long> =
        col(CreatorTracker<*>::creatorUserId as KProperty1<T, Long>, "creator_user_id", isNonNull = true)

fun <T : CreatorEditorTracker<*>> BaseEnhancedTable<T, *, *>.nonNullLastEditorUserIdCol(): EnhancedColumn<T, Long> =
        col(CreatorEditorTracker<*>::lastEditorUserId as KProperty1<T, Long>, "last_editor_user_id", isNonNull = true)

/**
 * The three RemoteModel helpers cover the API user, the batch number and the raw JSON text. Only
 * json_string is declared nullable.
 */
fun <T : RemoteModel<*>> BaseEnhancedTable<T, *, *>.nonNullApiUserIdCol(): EnhancedColumn<T, Long> =
        col(RemoteModel<*>::apiUserId as KProperty1<T, Long>, "api_user_id", isNonNull = true)

fun <T : RemoteModel<*>> BaseEnhancedTable<T, *, *>.nonNullApiBatchNumberCol(): EnhancedColumn<T, Long> =
        col(RemoteModel<*>::apiBatchNumber as KProperty1<T, Long>, "api_batch_number", isNonNull = true)

fun <T : RemoteModel<*>> BaseEnhancedTable<T, *, *>.jsonStringCol(): EnhancedColumn<T, String?> =
        col(RemoteModel<*>::jsonString as KProperty1<T, String?>, "json_string")
