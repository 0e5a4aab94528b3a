package app.form3

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import app.compose.ui.AppTheme
import app.form.FormSection2
import app.forms.attachments.FillablePdfSectionUi
import app.forms.attachments.FormSectionHeader
import app.forms.attachments.FormSectionUi
import app.ui.compose.LocalFilesCacher
import app.ui.compose.LocalImageFetcher
import app.ui.compose.LocalPdfPreviewHandler
import app.ui.compose.SwipeRefreshManager
import image.ImageFetcher
import net.cydalio.app.features.user.project.forms.form.detail.handler.FillablePdfFormHandler
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.lib.PdfBitmapLoader
import net.cydalio.app.ui.lib.ViewFactory

/**
 * The fillable form screen: the form's sections from [delegate]'s state as collapsible cards under
 * pull-to-refresh. A fillable PDF section previews its file and opens it through [formHandler];
 * the other sections show their header.
 */
class CollapsibleSection(
    private val delegate: FormDetailPresenter,
    private val formHandler: FillablePdfFormHandler,
    private val swipeRefreshManager: SwipeRefreshManager,
    private val pdfBitmapLoader: PdfBitmapLoader,
    private val imageFetcher: ImageFetcher,
    private val filesCacher: FilesCacher
) : ViewFactory {
    override fun createView(context: Context): View = ComposeView(context).apply {
        setContent {
            val refreshing by swipeRefreshManager.isRefreshing.collectAsState(false)
            val state = delegate.state
            AppTheme {
                CompositionLocalProvider(
                    LocalPdfPreviewHandler provides pdfBitmapLoader,
                    LocalImageFetcher provides imageFetcher,
                    LocalFilesCacher provides filesCacher
                ) {
                    PullToRefreshBox(isRefreshing = refreshing, onRefresh = swipeRefreshManager.onRefresh) {
                        LazyColumn(Modifier.fillMaxSize()) {
                            items(state.sections.items, key = { it.id }) { section ->
                                val collapsed = !state.isSectionExpanded(section.id)
                                val toggle = { delegate.toggleSection(section); Unit }
                                if (section is FormSection2.FillablePdf) {
                                    FillablePdfSectionUi(section, collapsed, toggle, { content ->
                                        formHandler.submitRecordInput(content.resource, content.recordInputId, content.recordValueId)
                                    })
                                } else {
                                    FormSectionUi(
                                        isExpanded = !collapsed,
                                        headerContent = { FormSectionHeader(title = sectionName(section), isCollapsed = collapsed, toggleCollapsed = toggle) },
                                        collapsableContent = {}
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun sectionName(section: FormSection2): String = when (section) {
        is FormSection2.Attributes -> section.name
        is FormSection2.Weather -> section.name
        is FormSection2.FillablePdf -> section.name
        is FormSection2.Attachment -> section.name
        is FormSection2.Signature -> section.name
        is FormSection2.Table -> section.name
        is FormSection2.InputList -> section.name
    }
}
