/*
 * Builds the item sources that wrap a DelegateAdapter with empty-state behaviour, looking up their
 * views under a given root view. The text and search variants look up the same container and text
 * view ids, so a search interceptor built over a text interceptor shares its views, while the
 * image variant looks up a separate set of views. createSearchInterceptor combines any regular
 * interceptor with a search-mode one into a SearchAwareInterceptor.
 */
package app.emptystate

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import app.adapter.DelegateAdapter
import app.filter.list.SummaryText
import app.filter.list.ThemedDrawableSupplier
import app.ui.viewext.ViewUtils
import net.cydalio.app.lib.InstanceFactory
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.app.ui.lib.TextFormatter
import net.cydalio.dialog.R
import java.util.regex.Pattern

fun DelegateAdapter.createTextInterceptor(rootView: ViewGroup, @StringRes emptyStateStringRes: Int) : DelegateAdapter.ItemSource {
    val emptyStateContainer = ViewUtils.findViewTyped<ViewGroup>(rootView, R.id.empty_state_container)
    // The text view is searched for only inside the container found on the line above, not across
    // the whole root view.
    val textView = ViewUtils.findViewTyped<TextView>(emptyStateContainer, R.id.empty_state_text)
    // The text is formatted once, when the interceptor is created, rather than on each refresh.
    val text = TextFormatter.createSpannable(rootView.context, emptyStateStringRes)
    return EmptyStateInterceptor(this, InstanceFactory<CharSequence>(text), textView, emptyStateContainer)
}

/**
 * Creates an empty state interceptor that shows title, paragraph, and an Image with themed color.
 */
fun DelegateAdapter.createImageInterceptor(rootView: ViewGroup, emptyStateHeaderStringRes: Int?, emptyStateDescriptionStringRes: Int,
                                                   emptyStateDrawableRes: Int) : DelegateAdapter.ItemSource {
    val emptyStateContainer = ViewUtils.findViewTyped<ViewGroup>(rootView, net.cydalio.app.R.id.fw_empty_state_scrollview_container)
    val textView = ViewUtils.findViewTyped<TextView>(emptyStateContainer, net.cydalio.app.R.id.fw_empty_state_text)
    val imageView = ViewUtils.findViewTyped<ImageView>(emptyStateContainer, net.cydalio.app.R.id.fw_empty_state_image)
    // The header id may be null and is handed to getDescription unchanged; the combined text is
    // computed once here.
    val textProvider = InstanceFactory<CharSequence>(TextFormatter.getDescription(rootView.context, emptyStateHeaderStringRes, emptyStateDescriptionStringRes))
    // The drawable supplier uses the resources and theme of the image view's context rather than
    // the root view's.
    val drawableProvider = ThemedDrawableSupplier(imageView.context.resources, imageView.context.theme, emptyStateDrawableRes)
    return DrawableEmptyStateInterceptor(this, drawableProvider, textProvider, imageView, textView, emptyStateContainer)
}

fun DelegateAdapter.createSearchInterceptor(rootView: ViewGroup,
                                            regularEmptyStateInterceptor: DelegateAdapter.ItemSource,
                                            searchModeEmptyStateTextPrefixStringRes: Int,
                                            searchPatternsProvider: ValueSupplier<out List<Pattern>>,
                                            searchAwareInterceptorCallback: SearchAwareInterceptor.SearchModeCallback) : SearchAwareInterceptor {
    val context = rootView.context
    val emptyStateContainer = ViewUtils.findViewTyped<ViewGroup>(rootView, R.id.empty_state_container)
    val textView = ViewUtils.findViewTyped<TextView>(emptyStateContainer, R.id.empty_state_text)

    // Unlike the regular text, the search text comes from a SummaryText that holds the patterns
    // provider, and EmptyStateInterceptor asks it for a value each time it shows the empty state.
    val searchEmptyStateTextProvider = SummaryText(
            twoStringFormat = context.getString(net.cydalio.app.R.string.fw_two_strings),
            prefixText = TextFormatter.createSpannable(context, searchModeEmptyStateTextPrefixStringRes),
            patternsProvider = searchPatternsProvider)
    val searchInterceptor = EmptyStateInterceptor(
            adapter = this,
            emptyStateTextProvider = searchEmptyStateTextProvider,
            emptyStateTextView = textView,
            emptyStateContainingView = emptyStateContainer)

    // The choice between the two sources is left to the callback, which SearchAwareInterceptor
    // asks on each item or count request.
    return SearchAwareInterceptor(
            adapter = this,
            regularInterceptor = regularEmptyStateInterceptor,
            interceptorWhileInSearchMode = searchInterceptor,
            callback = searchAwareInterceptorCallback
    )
}
