/*
 * Kinds of entity a form input can refer to, plus UNKNOWN.
 */
package net.cydalio.models.lib

enum class FormInputEntityType {
    ATTACHMENT,
    FILLABLE_PDF_FORM_ATTACHMENT,
    FLOORPLAN,
    USER,
    UNKNOWN
}
