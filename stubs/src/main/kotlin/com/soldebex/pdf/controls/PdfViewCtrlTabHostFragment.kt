// Stand-in for the maker's unpublished PDF SDK (com.soldebex.pdf.controls.PdfViewCtrlTabHostFragment), written
// from the app's calls only: hosts one document tab under a toolbar that shows the configured title and
// navigation icon, and reports the tab's document load to subclasses.
package com.soldebex.pdf.controls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.soldebex.pdf.config.ViewerConfig

open class PdfViewCtrlTabHostFragment : Fragment() {
    private var toolbar: Toolbar? = null

    val currentPdfViewCtrlFragment: PdfViewCtrlTabBaseFragment?
        get() = if (isAdded) childFragmentManager.findFragmentByTag(TAB_TAG) as? PdfViewCtrlTabBaseFragment else null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val args = arguments ?: Bundle()
        val bar = Toolbar(context)
        args.getParcelable<ViewerConfig>(BUNDLE_TAB_HOST_CONFIG)?.let { bar.title = it.toolbarTitle }
        val navIcon = args.getInt(BUNDLE_TAB_HOST_NAV_ICON, 0)
        if (navIcon != 0) {
            bar.setNavigationIcon(navIcon)
            bar.setNavigationOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        }
        bar.setOnMenuItemClickListener { onOptionsItemSelected(it) }
        toolbar = bar
        val tabContainer = FrameLayout(context).apply { id = View.generateViewId() }
        if (savedInstanceState == null) {
            val tab = PdfViewCtrlTabBaseFragment().apply { arguments = Bundle(args) }
            childFragmentManager.beginTransaction().add(tabContainer.id, tab, TAB_TAG).commit()
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            addView(tabContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }
    }

    /** Called once the current tab has rendered its document. */
    open fun onTabDocumentLoaded(tag: String?) {
    }

    fun getToolbarOptionMenuItem(id: Int): MenuItem? = toolbar?.menu?.findItem(id)

    /** The stand-in viewer keeps the document where it is; the app's own save paths do the copying. */
    open fun onSaveAsOptionSelected() {
    }

    companion object {
        const val BUNDLE_TAB_HOST_CONFIG = "bundle_tab_host_config"
        const val BUNDLE_TAB_HOST_NAV_ICON = "bundle_tab_host_nav_icon"
        private const val TAB_TAG = "pdf_view_ctrl_tab"
    }
}
