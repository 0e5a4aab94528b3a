/*
 * Form permissions, each holding its string key in value; for example, Edit is "can_edit_form".
 */
package net.cydalio.models.lib

enum class FormPermissionKind(val value: String) {
    View("can_view_form"),
    Edit("can_edit_form"),
    Create("can_create_form")
}
