/*
 * Typed form and text mentions in a search view become filters and search terms for a filterable
 * list. The base search-suggestion class receives the detector through addListener, and the
 * detector reports back through this class. Mention strings become suggestions, matched candidates
 * become form filters plus free-text terms, and a result with no candidates clears the filters.
 * The detector's listener and candidate settings are assigned in init before it is registered, and
 * setForms hands it the form list.
 */
package net.cydalio.app.ui.lib.search

import adapter.ItemInfo
import android.content.Context
import app.events.EventBus
import app.cydalio.view.FormInfo
import app.filter.FilterListView
import app.util.TextHelper
import java.util.UUID
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.lib.specialMentions.MentionCandidate
import net.cydalio.app.ui.lib.specialMentions.MentionsController
import net.cydalio.app.ui.lib.specialMentions.SpecialCandidatesDetector
import net.cydalio.app.ui.lib.specialMentions.SpecialMentionController
import net.cydalio.app.ui.lib.specialMentions.createFormFilters
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.widgets.views.SearchView

class SpecialMentionSearchController private constructor(context: Context,
                                                         eventBus: EventBus,
                                                         projectId: UUID,
                                                         searchView: SearchView,
                                                         private val formItemInfo: ItemInfo<FormInfo>,
                                                         private val filterable: FilterListView,
                                                         fwSchedulers: RxSchedulers
) : AbstractSearchSuggestions(context, eventBus, searchView, fwSchedulers),
    SpecialMentionController.MentionStringsListener {

    companion object {
        /**
         * Factory that only forwards its arguments to the private constructor.
         */
        fun create(context: Context, eventBus: EventBus, projectId: UUID, searchView: SearchView, formItemInfo: ItemInfo<FormInfo>, filterable: FilterListView, fwSchedulers: RxSchedulers) =
            SpecialMentionSearchController(context, eventBus, projectId, searchView, formItemInfo, filterable, fwSchedulers)
    }

    /**
     * Owns mention detection for the given project and is the single source for both suggestions
     * and filter results.
     */
    private val detector = MentionsController(context, projectId)

    /**
     * The base class reads its mention candidates from the detector on each access, so it never
     * holds a separate copy.
     */
    override val mentionDetectors: List<MentionCandidate>
        get() = detector.mentions

    init {
        detector.listener = this
        // Only form candidates and plain text mentions are produced. Users, labels, issues, views
        // and photos are never offered here, and the filters built below are form filters only.
        detector.createCandidates = SpecialMentionController.CreateCandidates(
            createUsers = false,
            createLabels = false,
            createForms = true,
            createIssues = false,
            createViews = false,
            createPhotos = false,
            createTextMentions = true)
        // Registered last, after the listener and candidate settings are set, so that any callback
        // the detector fires already reaches this class with the right configuration.
        addListener(detector)
    }

    /**
     * Passes the form list to the detector, which is configured to create form candidates.
     */
    fun setForms(forms: List<FormWithUserAndStatusInfo>) {
        detector.setForms(forms)
    }

    override fun onMentionStrings(specialMentionStrings: List<String>) {
        setSuggestions(specialMentionStrings)
    }

    /**
     * Receives both the matched candidates and the raw input they came from, so filters and
     * free-text terms stay consistent with one input.
     */
    override fun onCandidatesDetected(result: SpecialCandidatesDetector.MentionResult) {
        val filters = createFormFilters(result.matchedCandidateList, formItemInfo)
        // Both at-mentions and hashtag mentions are removed before splitting, so mention text is
        // not searched again as plain words. Whatever text remains is split on whitespace into
        // separate terms.
        val searchTERMS = SpecialCandidatesDetector.removeMentions(result.inputText, removeAtMentions = true, removeHashTagMentions = true)
            .let { TextHelper.splitWhitespace(it) }

        // Filters and terms are applied in one call, so the list is never left with new filters
        // and stale terms.
        filterable.setFilters(filters, searchTERMS)
    }

    override fun onNoCandidates() {
        // Drops every filter when the input holds no mention candidates.
        filterable.clearFilters()
    }
}
