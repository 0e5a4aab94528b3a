package net.cydalio.app.features.user.project.forms.form.detail.handler

/**
 * Common parent of the form detail screen's handler interfaces (FormDetailView, FormRecordHandler).
 */
interface FormDetailHandler : FormPresenter
