package net.cydalio.app.ui.lib.search

import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.widget.ArrayAdapter
import app.events.EventBus
import app.ui.viewext.ColorUtils
import com.google.common.collect.BoundType
import com.google.common.collect.Range
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.SeparatorTokenizer
import net.cydalio.app.ui.lib.ForegroundColorFactory
import net.cydalio.app.ui.lib.SpanPool
import net.cydalio.app.ui.lib.UnderlineSpanFactory
import net.cydalio.app.ui.lib.specialMentions.MentionCandidate
import net.cydalio.app.ui.lib.specialMentions.SpecialCandidatesDetector
import net.cydalio.widgets.views.SearchView

/**
 * Abstracts being able to listen to user mentions in the search query:
 * highlights the detected candidates and fills the suggestions of the search view.
 */
abstract class AbstractSearchSuggestions protected constructor(context: Context,
                                                               private val eventBus: EventBus,
                                                               protected val searchView: SearchView,
                                                               fwSchedulers: RxSchedulers)
    : SearchQueryListener.QueryTextInterceptor, SearchQueryListener.SearchCallback {

    private val suggestionAdapter: ArrayAdapter<String>
    private var lastSubmitted: Boolean = false

    // listeners registered on the event bus, unregistered once the search view is detached
    private val pendingListeners = ArrayList<Any>()

    private val underlineSpans: SpanPool<UnderlineSpan> = SpanPool(UnderlineSpanFactory())
    private val colorSpans: SpanPool<ForegroundColorSpan>

    protected abstract val mentionDetectors: List<MentionCandidate>
    protected abstract fun onCandidatesDetected(result: SpecialCandidatesDetector.MentionResult)
    protected abstract fun onNoCandidates()

    init {
        // 1. generate the search suggestions
        suggestionAdapter = ArrayAdapter(context, R.layout.entry_search_suggestion, ArrayList())
        // Suggestions split on spaces and start after one typed character.
        searchView.setAdapterWithTokenizer(suggestionAdapter, SeparatorTokenizer(' '), 1)

        // Whether or not the view is attached yet, the listeners are unregistered once it is
        // detached.
        searchView.addOnAttachStateChangeListener(AttachStateListener(searchView, this))

        // this object is both the query text interceptor and the search callback
        SearchQueryListener.SearchListenerFactory.attachSearchView(
                this,
                searchView,
                fwSchedulers,
                -1,
                this
        )

        val colorSpan = ColorUtils.instance.getColor(
                context,
                net.cydalio.themes.R.color.fw_caution_color,
                -1
        )

        colorSpans = SpanPool(ForegroundColorFactory(colorSpan))
    }

    /**
     * Find the candidates to highlight.
     *
     * It is null when we have no search pattern
     *
     * @param searchPattern the search pattern
     * @return the mention result to highlight
     */
    private fun findCandidates(searchPattern: String?): SpecialCandidatesDetector.DetailedMentionResult? {
        // A blank pattern yields null, which leads to onNoCandidates.
        return if (searchPattern == null || searchPattern!!.isBlank()) {
            null
        } else SpecialCandidatesDetector.detectMentionsWithRanges(
                searchPattern,
                mentionDetectors,
                false,
                false,
                false
        )
    }

    /**
     *  Take all the candidates we can highlight (depending on the state of the query)
     *  @param searchQuerySpanable the query text the spans are set on
     */
    private fun highlightCandidates(result: SpecialCandidatesDetector.DetailedMentionResult,
                                    autoSubmitted: Boolean,
                                    searchQuerySpanable: Spannable) {
        // notify the detected candidates
        onCandidatesDetected(result)

        // excluded means error that we need to highlight
        var index = 0
        // -1 when there are no excluded ranges, so no range matches the last-word check.
        val lastIndex = result.excludedRanges.size - 1

        for (errorRange: Range<Int> in result.excludedRanges) {
            // the last word still being typed is not considered an error
            var shouldHighlight = true
            // While typing, the last excluded range is skipped if it is open-ended or ends in the
            // final character; e.g. text of length 10 with closed upper bound 8 is skipped.
            if (autoSubmitted && index == lastIndex) {
                if (!errorRange.hasUpperBound()) {
                    shouldHighlight = false
                } else {
                    var range = 1
                    if (errorRange.upperBoundType() == BoundType.CLOSED) {
                        range = 2
                    }
                    val endIndex = result.inputText.length - range
                    if (errorRange.upperEndpoint() > endIndex) {
                        shouldHighlight = false
                    }

                }
            }
            if (shouldHighlight) {
                // we obtain a span of the color for error
                val span = colorSpans.obtain()
                applySpan(searchQuerySpanable, span, errorRange)
            }
            index++
        }

        // Underline spans are applied for every included range whether or not the query was
        // submitted.
        for (included in result.includedRanges) {
            // underline the valid candidates
            val span = underlineSpans.obtain()
            applySpan(searchQuerySpanable, span, included)
        }
    }

    private fun detachListeners() {
        for (listener in pendingListeners) {
            eventBus.unregister(listener)
        }
        // Cleared so a second detach does not unregister twice.
        pendingListeners.clear()
    }

    /**
     * Basically remove the error spans from the text
     */
    private fun clearColorSpans() {
        // All ForegroundColorSpans are removed, including ones not from this pool.
        val spannable = searchView.getSearchQuerySpannable()
        if (spannable != null) {
            val spans = spannable.getSpans(0,
                    spannable.toString().length,
                    ForegroundColorSpan::class.java)

            for (span in spans) {
                spannable.removeSpan(span)
            }
        }
    }

    private fun updateHighlights(autoSubmitted: Boolean) {
        // update the last submitted
        lastSubmitted = autoSubmitted
        // highlight the characters
        val spannable = searchView.getSearchQuerySpannable()
        val searchPattern = spannable?.toString()
        // Clear the spans as we are going to update them
        clearColorSpans()
        // reset so that we can restart the obtaining the spans again
        underlineSpans.reset()
        colorSpans.reset()

        // Finds candidate to highlight
        val detailedMentionResult = findCandidates(searchPattern)

        // onNoCandidates runs even when the spannable is null; onCandidatesDetected needs a
        // spannable.
        if (detailedMentionResult == null) {
            // there was no candidate in the query text
            onNoCandidates()
        }
        // Highlight the detected candidates
        else {
            // dispatch on candidate detected only when the spannable is not null
            if (spannable != null) {
                highlightCandidates(detailedMentionResult, autoSubmitted, spannable)
            }
        }

        // if no spannable, we have no span
        if (spannable == null) {
            return
        }
        // Runs after highlighting, so the pool decides which spans stay; detection must come
        // first.
        underlineSpans.removeSpans(spannable)
        colorSpans.removeSpans(spannable)
    }

    /**
     * Converts Guava bounds to the half-open [start, end) of setSpan; e.g. closed [2..4] gives 2
     * to 5, open (2..4) gives 3 to 4.
     */
    private fun applySpan(spannable: Spannable, span: Any, range: Range<Int>) {
        // only ranges with both bounds are highlighted
        if (!range.hasLowerBound() || !range.hasUpperBound()) {
            return
        }

        // No span flags, which Spannable reads as exclusive-exclusive.
        val flag = 0
        val startIndex: Int
        if (range.lowerBoundType() == BoundType.CLOSED) {
            startIndex = range.lowerEndpoint()
        } else {
            startIndex = range.lowerEndpoint() + 1
        }

        val endIndex: Int
        if (range.upperBoundType() == BoundType.CLOSED) {
            endIndex = range.upperEndpoint() + 1
        } else {
            endIndex = range.upperEndpoint()
        }

        spannable.setSpan(span, startIndex, endIndex, flag)
    }

    final override fun onSearchPatternSubmitted(searchPattern: String?) {
        // A submission highlights every excluded range, including the last word.
        updateHighlights(false)
    }

    final override fun onSearchPatternChanged(searchPattern: String?) {
        // A change is treated as still typing, so the last word is spared.
        updateHighlights(true)
    }

    /**
     * For the detector to be notified of the mention text change
     * @param listener the listener to register
     */
    protected fun addListener(listener: Any) {
        // Kept so detachListeners can unregister it later.
        pendingListeners.add(listener)
        eventBus.register(listener)
    }

    /**
     * Shows the suggestions and updates the highlights of the query text
     * @param suggestions the suggestions
     */
    protected fun setSuggestions(suggestions: List<String>) {
        updateAdapter(suggestions)
        // Reuses the last submit state so refreshing suggestions does not change how the last word
        // is highlighted.
        updateHighlights(lastSubmitted)
    }

    protected fun updateAdapter(suggestions: List<String>) {
        suggestionAdapter.clear()
        suggestionAdapter.addAll(suggestions)
    }


    companion object {
        // remove all
        internal fun onAttached(suggestions: AbstractSearchSuggestions) {
            suggestions.detachListeners()
        }
    }

    override fun onQueryTextChange(query: String?) {
        // no-op
    }
}
