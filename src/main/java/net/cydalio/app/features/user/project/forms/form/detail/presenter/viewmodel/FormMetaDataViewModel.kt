/*
 * Pairs a form with one titled value, which may be null, and uses Kind to say which form attribute
 * that value shows.
 */
package net.cydalio.app.features.user.project.forms.form.detail.presenter.viewmodel

import net.cydalio.models.lib.FormWithUserAndStatusInfo

/**
 * Class for form attribute.
 */
class FormMetaDataViewModel(val form: FormWithUserAndStatusInfo,
                            val title: String,
                            val value: CharSequence?,
                            val kind: FormMetaDataViewModel.Kind) {
    enum class Kind {
        TITLE,
        OWNER,
        DATE,
        DUE_DATE,
        STATUS
    }

}
