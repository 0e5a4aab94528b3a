package net.cydalio.app.ui.models

import net.cydalio.models.lib.FormWithUserAndStatusInfo

/**
 * Represents the meta-data to display about a form.
 */
class FormMetaDataViewModel(
    /** The underlying form with user and status info  */
    val form: FormWithUserAndStatusInfo,

    /** The title/name to display. */
    val title: String,

    /**
     * The value for the meta-data entry. It is none if null.
     */
    val value: CharSequence?,

    /**
     * Specifies the kind of info this view object represents.
     */
    val kind: Kind
) {

    /**
     * The kind of meta-data that a view object represents.
     */
    enum class Kind {
        TITLE,
        OWNER,
        DATE,
        DUE_DATE,
        STATUS
    }
}
