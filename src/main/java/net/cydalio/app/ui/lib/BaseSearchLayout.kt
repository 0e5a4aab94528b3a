/*
 * Builds a screen made of an app bar, a swipe-to-refresh list and a RelativeLayout container, and
 * attaches or detaches search widgets on that container. createView must run first: it stores the
 * context and the inflated binding that every other member reads, then hands the container to the
 * subclass through setupContent. createViews later inflates a search bar, an overlay and
 * optionally a keyboard suggestions strip into the same container, and recycleViews removes those
 * views again.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.binding.ListWithEmptyStateAndAppBarBinding
import app.binding.SearchKeyboardBinding
import app.binding.SearchOverlayBinding
import app.binding.SearchStateBinding
import app.ui.DensityUtils

import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable

abstract class BaseSearchLayout : ViewFactory, SearchViewsProvider {
    /**
     * Set by createView; reading it or any property below before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ListWithEmptyStateAndAppBarBinding
    lateinit var context: Context

    val recyclerView: RecyclerView
        get() = binding.recyclerView

    val rootLayout: ViewGroup
        get() = binding.root

    val swipeRefreshLayout: SwipeRefreshLayout
        get() = binding.swipeRefreshLayout

    val toolbar: Toolbar
        get() = binding.appBar.fwAppToolbar

    override fun createView(context: Context): View {
        this.context = context
        this.binding = ListWithEmptyStateAndAppBarBinding.inflate(LayoutInflater.from(context))
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the toolbar spans the full width and is
        // as tall as its content, but at least the minimum height set next.
        toolbar.layoutParams = RelativeLayout.LayoutParams(-1, -2)
        toolbar.minimumHeight = actionBarHeight(context)
        binding.container.setupContent()
        return binding.root
    }

    /**
     * Called once per createView with the container as receiver, after the toolbar is sized, so
     * subclasses add their own content there.
     */
    abstract fun RelativeLayout.setupContent()

    private fun actionBarHeight(context: Context): Int {
        val typedValue = TypedValue()
        // With resolveRefs true, resolveAttribute follows theme references down to the dimension
        // value, which complexToDimensionPixelSize converts to pixels for this display.
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
        }
        // Fallback when the theme does not define an action bar size
        return DensityUtils.dpToPx(context, 56.0f)
    }

    /**
     * Uses the context stored by createView, so it fails if called before createView.
     */
    override fun createViews(createKbSuggestionsView: Boolean): SearchViewsProvider.SearchViews {
        val factory = LayoutInflater.from(context)
        val bindingSearchState = SearchStateBinding.inflate(factory)
        val bindingKeyboard = SearchKeyboardBinding.inflate(factory)
        val overlayView = SearchOverlayBinding.inflate(factory).overlayView
        val searchAndBackContainer = bindingSearchState.root
        val searchView = bindingSearchState.searchView
        val backIcon = bindingSearchState.backIcon
        // Rule 3 is RelativeLayout.BELOW, so the overlay starts under the toolbar and leaves the
        // toolbar uncovered.
        val layoutParams = RelativeLayout.LayoutParams(-1, -2).apply {
            addRule(3, binding.appBar.fwAppToolbar.id)
        }
        overlayView.layoutParams = layoutParams
        searchAndBackContainer.layoutParams = RelativeLayout.LayoutParams(-1, -2)
        // -16777216 is 0xFF000000, opaque black, used for both the search text and the back arrow.
        searchView.setSearchTextColor(-16777216)
        backIcon.setImageDrawable(
            IconicsDrawable(context, GoogleMaterial.Icon.gmd_arrow_back)
                .color(-16777216)
                .actionBar()
                .respectFontBounds(true)
        )
        // The overlay is added after the search bar, so where the two overlap it is drawn on top.
        binding.container.addView(searchAndBackContainer)
        binding.container.addView(overlayView)
        val keyboardSuggestionsView = if (createKbSuggestionsView) bindingKeyboard.suggestionsView else null
        keyboardSuggestionsView?.let {
            it.layoutParams = RelativeLayout.LayoutParams(-1, -2).apply {
                // Rule 12 is ALIGN_PARENT_BOTTOM, which pins the suggestions strip to the
                // container's bottom edge.
                addRule(12)
            }
            binding.container.addView(it)
        }
        return SearchViewsProvider.SearchViews(
            overlayView = overlayView,
            searchAndBackContainer = searchAndBackContainer,
            searchView = searchView,
            kbSuggestionsView = keyboardSuggestionsView,
            backIconView = backIcon
        )
    }

    /**
     * A null argument does nothing; otherwise it removes the overlay, suggestions strip and search
     * bar that createViews added to the container.
     */
    override fun recycleViews(searchStateViews: SearchViewsProvider.SearchViews?) {
        val container = binding.container
        searchStateViews?.let {
            container.removeView(it.overlayView)
            container.removeView(it.kbSuggestionsView)
            container.removeView(it.searchAndBackContainer)
        }
    }

    companion object {
        /**
         * Sets 16dp margins on every side, wraps both dimensions and aligns the view to the
         * parent's right (rule 11) and bottom (rule 12).
         */
        fun RelativeLayout.LayoutParams.applyBottomEndMargins(context: Context) {
            val margin = DensityUtils.dpToPxInt(context, 16)
            setMargins(margin, margin, margin, margin)
            width = RelativeLayout.LayoutParams.WRAP_CONTENT
            height = RelativeLayout.LayoutParams.WRAP_CONTENT
            addRule(11)
            addRule(12)
        }
    }
}
