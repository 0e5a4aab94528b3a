package net.cydalio.app.features.user.project.forms.form.detail.view

/**
 * Types of action we can take to add a new attachment to a form.
 */
enum class FormNewAttachmentActionType {
    /**
     * Take a new photo attachment.
     */
    NewPhoto,
    /**
     * Choose an existing photo attachment.
     */
    ExistingPhoto,
    /**
     * Add a new file attachment.
     */
    NewFile,
    /**
     * Choose an existing file attachment.
     */
    ExistingFile
}
