/*
 * Lists two project actions: sharing a link or removing from device.
 */
package net.cydalio.app.features.user.projects.view

enum class ProjectActionType {
    SHARE_LINK,
    REMOVE_FROM_DEVICE
}
