package app.projects.ui

import androidx.annotation.StringRes
import java.io.Serializable

/**
 * A field's validation error in the new-project dialog: the message resource and its one format
 * argument. Serializable, so rememberSaveable keeps it across configuration changes.
 */
data class FieldError(@StringRes val message: Int, val arg: Int) : Serializable
