// Stand-in for the maker's unpublished PDF SDK (com.soldebex.pdf.controls.PdfViewCtrlTabBaseFragment), written
// from the app's calls only: one document tab. It renders every page of the document named in its arguments
// with android.graphics.pdf.PdfRenderer, one below the other (none where the platform lacks its native part),
// and tells its host when the document is loaded.
package com.soldebex.pdf.controls

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.config.ViewerConfig
import com.soldebex.pdf.tools.ToolManager
import java.io.FileNotFoundException

open class PdfViewCtrlTabBaseFragment : Fragment() {
    val pdfViewCtrl = PDFViewCtrl()
    val toolManager = ToolManager()

    var isDocumentReady: Boolean = false
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val pages = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val uri = arguments?.getParcelable<Uri>(BUNDLE_TAB_URI)
        if (uri != null) {
            renderPages(context, uri, pages)
        }
        return ScrollView(context).apply { addView(pages) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isDocumentReady) {
            (parentFragment as? PdfViewCtrlTabHostFragment)?.onTabDocumentLoaded(tag)
        }
    }

    private fun renderPages(context: Context, uri: Uri, into: LinearLayout) {
        val descriptor = try {
            context.contentResolver.openFileDescriptor(uri, "r")
        } catch (e: FileNotFoundException) {
            null
        } ?: return
        val width = context.resources.displayMetrics.widthPixels.coerceAtLeast(1)
        // A platform without PdfRenderer's native part (Robolectric) shows the document with no page images.
        runCatching {
            PdfRenderer(descriptor).use { renderer ->
                for (index in 0 until renderer.pageCount) {
                    renderer.openPage(index).use { page ->
                        val height = (width.toLong() * page.height / page.width.coerceAtLeast(1)).toInt().coerceAtLeast(1)
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        into.addView(ImageView(context).apply { setImageBitmap(bitmap); adjustViewBounds = true })
                    }
                }
            }
        }
        isDocumentReady = true
    }

    companion object {
        const val BUNDLE_TAB_URI = "bundle_tab_uri"
        const val BUNDLE_TAB_TITLE = "bundle_tab_title"
        const val BUNDLE_TAB_PASSWORD = "bundle_tab_password"
        const val BUNDLE_TAB_CONFIG = "bundle_tab_config"

        fun createBasicPdfViewCtrlTabBundle(
            context: Context,
            fileUri: Uri,
            title: String,
            password: String?,
            config: ViewerConfig?
        ): Bundle = Bundle().apply {
            putParcelable(BUNDLE_TAB_URI, fileUri)
            putString(BUNDLE_TAB_TITLE, title)
            putString(BUNDLE_TAB_PASSWORD, password)
            putParcelable(BUNDLE_TAB_CONFIG, config)
        }
    }
}
