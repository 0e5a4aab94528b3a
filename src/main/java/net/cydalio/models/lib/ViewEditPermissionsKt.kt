/*
 * Maps each permission value to a display label, or null for UNKNOWN.
 */
@file:JvmName("ViewEditPermissionsKt")

package net.cydalio.models.lib

fun ViewEditPermissions.asString() = when (this) {
  ViewEditPermissions.ASSIGNEE -> "Assignee only"
  ViewEditPermissions.ALL_USERS -> "All users"
  ViewEditPermissions.UNKNOWN -> null
}
