package net.cydalio.app.ui.lib.search

import android.content.Context
import android.view.View
import app.events.EventBus
import app.plans.PlanListAdapter
import app.util.TextHelper
import adapter.ItemInfo
import java.util.UUID
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.lib.specialMentions.MentionCandidate
import net.cydalio.app.ui.lib.specialMentions.MentionsController
import net.cydalio.app.ui.lib.specialMentions.SpecialCandidatesDetector
import net.cydalio.app.ui.lib.specialMentions.SpecialMentionController
import net.cydalio.app.ui.lib.specialMentions.createEntityTagFilters
import net.cydalio.models.PlanSearchHistory
import net.cydalio.models.lib.Plan
import net.cydalio.widgets.views.SearchView

/**
 * Plan search that shows the search history on an empty query and
 * the mention suggestions while the user types.
 */
class SearchWithAutoSuggestForPlans private constructor(context: Context,
                                                        eventBus: EventBus,
                                                        private val projectId: UUID,
                                                        searchView: SearchView,
                                                        // we use to generate the entity tag filters
                                                        private val planItems: List<ItemInfo<Plan>>,
                                                        // the adapter notified with the entity filters
                                                        private val filterable: PlanListAdapter,
                                                        fwSchedulers: RxSchedulers)
    : AbstractSearchSuggestions(context, eventBus, searchView, fwSchedulers),
        SpecialMentionController.MentionStringsListener {

    /**
     * Receives the mention strings through onMentionStrings and is registered on the event bus, so
     * it is unregistered with the other pending listeners.
     */
    private val detector: SpecialMentionController

    private enum class Status {
        SHOW_SUGGESTION, SHOW_HISTORY
    }

    /**
     * Starts on history because the query text is empty when the search opens.
     */
    private var status = Status.SHOW_HISTORY
    /**
     * Kept apart from searchSuggestions so switching between empty and typed queries can refill
     * the adapter without asking the detector again.
     */
    private var historySuggestions: List<String> = emptyList()
    private var searchSuggestions: List<String> = emptyList()

    init {
        // detector to list suggestion
        detector = MentionsController(context, projectId)
        // Set before addListener so any mention strings the detector receives are delivered to
        // this object.
        detector.listener = this
        detector.createCandidates = createDetectorOptions()
        addListener(detector)
    }

    /**
     * Called with the mention strings that become the search suggestions
     */
    override fun onMentionStrings(specialMentionStrings: List<String>) {
        // Stored even while history is showing, so the suggestions are ready as soon as the user
        // types.
        searchSuggestions = specialMentionStrings
        setSuggestions(specialMentionStrings)
    }

    override val mentionDetectors: List<MentionCandidate>
        get() = detector.mentions

    /**
     * Called when one or many candidates are detected within the query text
     * of the search view.
     */
    override fun onCandidatesDetected(result: SpecialCandidatesDetector.MentionResult) {
        // generate entity tag filter from the detected candidates
        val filters = createEntityTagFilters(result.matchedCandidateList,
                planItems,
                // we need the detector entity tag floorplan multimap for the lookup
                detector.entityTagFloorplanMultimap)

        // extract the keywords of the query text
        var keywords = SpecialCandidatesDetector.removeMentions(result.inputText,
                false, true)

        // split on white space
        val patterns = TextHelper.splitWhitespace(keywords)

        // notify filters to the filter view for display
        filterable.setFilters(filters, patterns)
    }

    /**
     * When we have no candidate in the search view query text
     */
    override fun onNoCandidates() {
        // remove the filters and let the word filter to apply it display
        filterable.clearFilters()
    }

    /**
     * Runs on every keystroke ahead of the debounce, so the switch between history and suggestions
     * is immediate.
     */
    override fun onQueryTextChange(query: String?) {
        // Null and "" both count as an empty query and bring the history back.
        if (query == null || query.isEmpty()) {
            searchView.setSearchStateVisibility(View.GONE)
            status = Status.SHOW_HISTORY
            updateAdapter(historySuggestions)
            searchView.setSuggestionsWhenEmpty(true)
        } else if (status != Status.SHOW_SUGGESTION) {
            status = Status.SHOW_SUGGESTION
            updateAdapter(searchSuggestions)
            searchView.setSuggestionsWhenEmpty(false)
        }
    }

    fun setSearchHistory(planSearchHistories: List<PlanSearchHistory>) {
        historySuggestions = planSearchHistories.map { it.searchQuery }

        // A history arriving while suggestions are shown is kept but not displayed until the query
        // is emptied again.
        if (status == Status.SHOW_HISTORY) {
            updateAdapter(historySuggestions)
        }
    }

    companion object {
        /**
         * Seven positional flags with only the fifth set; their order must match the
         * CreateCandidates constructor.
         */
        fun createDetectorOptions(): SpecialMentionController.CreateCandidates {
            return SpecialMentionController.CreateCandidates(
                    false,
                    false,
                    false,
                    false,
                    true,
                    false,
                    false)
        }

        fun create(context: Context,
                   eventBus: EventBus,
                   projectId: UUID,
                   searchView: SearchView,
                   planItemInfoList: List<ItemInfo<Plan>>,
                   filterable: PlanListAdapter,
                   fwSchedulers: RxSchedulers): SearchWithAutoSuggestForPlans {
            return SearchWithAutoSuggestForPlans(context,
                    eventBus,
                    projectId,
                    searchView,
                    planItemInfoList,
                    filterable, fwSchedulers)
        }
    }
}
