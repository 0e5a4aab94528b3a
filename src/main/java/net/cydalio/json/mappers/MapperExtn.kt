/*
 * Builds JSON field bindings for properties that many model types share through common interfaces,
 * so each concrete Mapper can declare them without repeating key names. Every function takes the
 * property reference from the interface, casts it to a property of the mapper's own type T, and
 * passes it to field with a snake_case key. KProperty1 is invariant in its receiver, so the cast
 * is needed for field to accept the reference under Mapper<T>. The upper bound on T ensures every
 * T really has that property.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.CreatorEditorTracker
import net.cydalio.models.CreatorTracker
import net.cydalio.models.Deletable
import net.cydalio.models.Positionable
import net.cydalio.models.ProjectModel
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.RemoteAndDeviceUpdatable
import net.cydalio.models.RemoteCreatable
import net.cydalio.models.RemoteUpdatable
import org.joda.time.DateTime
import java.util.UUID
import kotlin.reflect.KProperty1

/* Mapper extension functions to get field mappings for properties shared by model classes */

internal fun <T : RemoteCreatable<*>> Mapper<T>.createdAtField() =
        field(RemoteCreatable<*>::createdAt as KProperty1<T, DateTime>, "created_at")

internal fun <T : CreatorTracker<*>> Mapper<T>.creatorUserIdField() =
        field(CreatorTracker<*>::creatorUserId as KProperty1<T, Long>, "creator_user_id")

/**
 * deletedAt is the only timestamp here typed as nullable DateTime.
 */
internal fun <T : Deletable<*>> Mapper<T>.deletedAtField() =
        field(Deletable<*>::deletedAt as KProperty1<T, DateTime?>, "deleted_at")

internal fun <T : RemoteAndDeviceCreatable<*>> Mapper<T>.deviceCreatedAtField() =
        field(RemoteAndDeviceCreatable<*>::deviceCreatedAt as KProperty1<T, DateTime>, "device_created_at")

internal fun <T : RemoteAndDeviceUpdatable<*>> Mapper<T>.deviceUpdatedAtField() =
        field(RemoteAndDeviceUpdatable<*>::deviceUpdatedAt as KProperty1<T, DateTime>, "device_updated_at")

internal fun <T : CreatorEditorTracker<*>> Mapper<T>.lastEditorUserIdField() =
        field(CreatorEditorTracker<*>::lastEditorUserId as KProperty1<T, Long>, "last_editor_user_id")

/**
 * Position coordinates are nullable Int and use the shortened keys "pos_x" and "pos_y" rather than
 * the property names.
 */
internal fun <T : Positionable<*>> Mapper<T>.positionXField() =
        field(Positionable<*>::positionX as KProperty1<T, Int?>, "pos_x")

internal fun <T : Positionable<*>> Mapper<T>.positionYField() =
        field(Positionable<*>::positionY as KProperty1<T, Int?>, "pos_y")

internal fun <T : ProjectModel<*>> Mapper<T>.projectIdField() =
        field(ProjectModel<*>::projectId as KProperty1<T, UUID>, "project_id")

internal fun <T : RemoteUpdatable<*>> Mapper<T>.updatedAtField() =
        field(RemoteUpdatable<*>::updatedAt as KProperty1<T, DateTime>, "updated_at")
