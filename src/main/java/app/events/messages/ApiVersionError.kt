/*
 * Event pairing a nullable project id with error text; null text never counts as a minimum-version
 * error.
 */
package app.events.messages

import app.events.Event
import java.util.UUID

class ApiVersionError(val projectId: UUID?, private val errorString: String?): Event {
    val isMinApiVersionError: Boolean
        get() = errorString?.lowercase()?.contains("min_required_api_version_not_met") ?: false
}
