/*
 * Sends the form-edit events that FormUpdateTracker stored in preferences to analytics, then
 * empties that store.
 */
package app.solsara

import com.squareup.moshi.Moshi
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.models.lib.FormUpdateEventField

internal object FormUpdateAnalytics {
  fun reportStoredUpdates(
    appContext: AppContext,
    analytics: AnalyticsTracker2,
    moshi: Moshi
  ) {
    val prefs = FormUpdateTracker.getPreferences(appContext)

    val parseUpdate = { value: String ->
      FormUpdateParser.parseUpdateEvent(moshi, value, appContext)
    }

    // Only String entries are parsed, and entries the parser rejects (it returns null) are skipped
    // rather than reported.
    prefs.all.values
      .filterIsInstance<String>()
      .mapNotNull(parseUpdate)
      .forEach { reportUpdate(it, analytics) }

    // The store is cleared after reporting, so every stored event is sent at most once.
    prefs.edit().clear().apply()
  }

  private fun reportUpdate(update: FormUpdateEventField, analytics: AnalyticsTracker2) {
    analytics.trackFormEdited(
        update.projectId,
        update.currentUserId,
        update.formId,
        update.descriptionUpdated,
        update.statusUpdated,
        update.dateUpdated,
        update.dueDateChanged,
        update.assigneeUpdated,
        update.sectionEditedByAssignee,
        update.sectionEditedByOther,
        update.formType)
  }
}
