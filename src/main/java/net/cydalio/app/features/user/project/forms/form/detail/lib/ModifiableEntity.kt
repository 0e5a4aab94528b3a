/*
 * A four-value tag: File, Photo, Signature, or NotApplicable.
 */
package net.cydalio.app.features.user.project.forms.form.detail.lib

enum class ModifiableEntity {
    File,
    Photo,
    Signature,
    NotApplicable
}
