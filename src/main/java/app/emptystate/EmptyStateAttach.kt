package app.emptystate

import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.adapter.DelegateAdapter
import net.cydalio.app.lib.ValueSupplier
import java.util.regex.Pattern

/**
 * Shortcut helper methods that allow adding empty state behavior to adapters.
 */

/**
 * Method for attaching a new EmptyStateInterceptor.
 */
fun DelegateAdapter.attachTextEmptyState(rootView: ViewGroup, @StringRes emptyStateStringRes: Int) {
    // Shorthand for a text-only empty state with no search handling.
    val emptyStateInterceptor = createTextInterceptor(rootView, emptyStateStringRes)
    setItemSource(emptyStateInterceptor)
}

/** The same as [DelegateAdapter.attachTextEmptyState], with the adapter passed first. */
@JvmName("attachTextEmptyStateTo")
fun attachTextEmptyState(adapter: DelegateAdapter, rootView: ViewGroup, @StringRes emptyStateStringRes: Int) =
    adapter.attachTextEmptyState(rootView, emptyStateStringRes)

/**
 * Attaches an empty state interceptor that switches between the regular empty state and the
 * empty state shown while searching.
 *
 * @param rootView The root view to search for needed elements for the empty states.
 * @param emptyStateDrawableRes Optional resource id for the drawable. Will create text empty state if absent.
 * @param emptyStateDescriptionStringRes Resource id for the empty state text view.
 * @param emptyStateHeaderStringRes Optional resource id for header string of empty state image view.
 * @param searchModeEmptyStateStringRes Resource id for the empty state shown when search is active.
 * @param searchPatternProvider Provides the patterns used while filtering.
 * @param searchAwareInterceptorCallback Tells whether search mode is active.
 */
fun DelegateAdapter.attachEmptyState(rootView: ViewGroup,
                                     @DrawableRes emptyStateDrawableRes: Int? = null,
                                     @StringRes emptyStateDescriptionStringRes: Int,
                                     @StringRes emptyStateHeaderStringRes: Int? = null,
                                     @StringRes searchModeEmptyStateStringRes: Int,
                                     searchPatternProvider: ValueSupplier<out List<Pattern>>,
                                     searchAwareInterceptorCallback: SearchAwareInterceptor.SearchModeCallback) {
    // create regular mode interceptor:
    val interceptor = if (emptyStateDrawableRes == null) {
                            // With no drawable, the header resource is ignored, because the text
                            // interceptor has only one text field.
                            createTextInterceptor(rootView, emptyStateDescriptionStringRes)
                         } else {
                            createImageInterceptor(rootView, emptyStateHeaderStringRes, emptyStateDescriptionStringRes, emptyStateDrawableRes)
                         }

    // Only the search-aware wrapper is attached. The regular interceptor is reached through it.
    setItemSource(createSearchInterceptor(rootView,
                                             interceptor,
                                             searchModeEmptyStateStringRes,
                                             searchPatternProvider,
                                             searchAwareInterceptorCallback))
}
