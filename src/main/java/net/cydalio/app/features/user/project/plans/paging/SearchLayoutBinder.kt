/*
 * Builds the paged plans screen from PagingPlansBinding and adds or removes search-mode views
 * inside its container. createView must run first, because it stores the context and binding that
 * createViews reads, and reading either lateinit property earlier throws. createViews inflates the
 * search bar, the overlay and optional keyboard suggestions, and positions them in the
 * RelativeLayout container. It returns them as a SearchViews bundle, which recycleViews later
 * takes back out of the same container.
 */
package net.cydalio.app.features.user.project.plans.paging

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.binding.PagingPlansBinding
import app.binding.SearchKeyboardBinding
import app.binding.SearchOverlayBinding
import app.binding.SearchStateBinding

import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable

import net.cydalio.app.ui.lib.SearchViewsProvider
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.widgets.views.SearchResultsNav
import net.cydalio.widgets.views.viewPagers.HorizontalViewPager

class SearchLayoutBinder : ViewFactory, SearchViewsProvider {

    lateinit var binding: PagingPlansBinding
        private set

    lateinit var container: ViewGroup
        private set
    lateinit var appBar: Toolbar
        private set
    lateinit var viewPager: HorizontalViewPager
        private set
    lateinit var searchResultsNav: SearchResultsNav
        private set
    lateinit var errorTextView: TextView
        private set

    lateinit var context: Context
        private set

    /**
     * Child order sets drawing order, so the suggestions view, added last, draws above the search
     * bar and the overlay.
     */
    override fun createViews(createKbSuggestionsView: Boolean): SearchViewsProvider.SearchViews =

            LayoutInflater.from(context).run {
                // The keyboard binding is inflated even when createKbSuggestionsView is false; in
                // that case its view stays unattached and is null in the result.
                val searchStateBinding = SearchStateBinding.inflate(this)
                val searchKeyboardBinding = SearchKeyboardBinding.inflate(this)
                val overlay = SearchOverlayBinding.inflate(this).overlayView

                val searchAndBackContainer = searchStateBinding.root
                val searchView = searchStateBinding.searchView
                val backIcon = searchStateBinding.backIcon

                // Because these views are inflated without a parent, they carry no RelativeLayout
                // params, so each one gets them here; the overlay sits under the toolbar.
                overlay.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    addRule(RelativeLayout.BELOW, binding.toolbar.fwAppToolbar.id)
                }

                searchAndBackContainer.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

                searchView.setSearchTextColor(Color.BLACK)

                backIcon.setImageDrawable(
                        IconicsDrawable(this@SearchLayoutBinder.context, GoogleMaterial.Icon.gmd_arrow_back)
                                .color(Color.BLACK)
                                .actionBar()
                                .respectFontBounds(true))

                // The views are added to binding.container, and removeViews removes them from
                // binding.container as well.
                binding.container.run {

                    addView(searchAndBackContainer)

                    addView(overlay)

                    val kbSuggestionsView = if (createKbSuggestionsView) searchKeyboardBinding.suggestionsView else null

                    val kbSuggestionsLayoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    kbSuggestionsView?.let {
                        kbSuggestionsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        kbSuggestionsView.layoutParams = kbSuggestionsLayoutParams
                        addView(kbSuggestionsView)
                    }

                    SearchViewsProvider.SearchViews(overlay, searchAndBackContainer, searchView, kbSuggestionsView, backIcon)
                }
            }

    override fun recycleViews(searchStateViews: SearchViewsProvider.SearchViews?) {
        searchStateViews?.let {
            binding.container.removeView(it.overlayView)
            binding.container.removeView(it.kbSuggestionsView)
            binding.container.removeView(it.searchAndBackContainer)
        }
    }

    /**
     * Sets every lateinit field at once. Calling it again replaces the binding, so views added
     * earlier by createViews stay in the old container and recycleViews no longer reaches them.
     */
    override fun createView(context: Context): View {
        this.context = context

        binding = PagingPlansBinding.inflate(LayoutInflater.from(context))

        container = binding.root
        appBar = binding.toolbar.fwAppToolbar
        viewPager = binding.viewPager
        searchResultsNav = binding.searchResultsNav
        errorTextView = binding.errorText

        return container
    }
}
