package app.events

import androidx.annotation.StringRes

/**
 * Asks the resumed resource-alert activity to show the given message in an alert dialog.
 */
class ResourceAlertEvent(@StringRes val resourceStringResId: Int) : Event
