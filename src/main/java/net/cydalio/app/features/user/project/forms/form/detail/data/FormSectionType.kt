package net.cydalio.app.features.user.project.forms.form.detail.data

/**
 * List of all section types for form components.
 **/
enum class FormSectionType {
    /**
     * Each constant names one kind of section a form component can render.
     */
    Attributes,
    InputList,
    Table,
    Weather,
    Attachment,
    FillablePdf,
    Signature
}
