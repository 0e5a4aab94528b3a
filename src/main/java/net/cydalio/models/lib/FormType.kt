/*
 * Form types, each holding a lowercase string in value; for example, FILLABLE_PDF is
 * "fillable_pdf".
 */
package net.cydalio.models.lib

enum class FormType (val value: String) {
    DEFAULT("default"),
    FILLABLE_PDF("fillable_pdf")
}
