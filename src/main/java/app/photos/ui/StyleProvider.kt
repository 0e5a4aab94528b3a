/*
 * Exposes a nullable PermissionGuard.PermissionCheck under the name style.
 */
package app.photos.ui

import app.markup2.PermissionGuard

interface StyleProvider {
    val style: PermissionGuard.PermissionCheck?
}
