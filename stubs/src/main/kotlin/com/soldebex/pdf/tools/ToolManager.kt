// Stand-in for the maker's unpublished PDF SDK (com.soldebex.pdf.tools.ToolManager), written from the app's
// calls only: the annotation tool modes, read-only state and the listeners the app registers. Of the tools the
// stand-in viewer has only form filling (FormFillTool), whose edits the modification listeners hear of.
package com.soldebex.pdf.tools

import android.app.AlertDialog
import android.os.Bundle
import com.soldebex.pdf.Annot

class ToolManager {
    enum class ToolMode {
        PAN, TEXT_CREATE, TEXT_HIGHLIGHT, TEXT_STRIKEOUT, INK_CREATE, RECT_CREATE, CLOUD_CREATE, ARROW_CREATE,
        SIGNATURE, TEXT_SELECT, FORM_FILL, RICH_MEDIA, ANNOT_EDIT, ANNOT_EDIT_LINE, ANNOT_EDIT_TEXT_MARKUP,
        ANNOT_EDIT_ADVANCED_SHAPE, TEXT_HIGHLIGHTER, LINK_ACTION
    }

    interface BasicAnnotationListener {
        fun onAnnotationSelected(annot: Annot, num: Int)
        fun onAnnotationUnselected()
        fun onInterceptAnnotationHandling(annot: Annot?, info: Bundle?, toolUsed: ToolMode?): Boolean
        fun onInterceptDialog(dialog: AlertDialog?): Boolean
    }

    interface AnnotationModificationListener {
        fun onAnnotationsAdded(map: Map<Annot?, Int?>?)
        fun onAnnotationsPreModify(map: Map<Annot?, Int?>?)
        fun onAnnotationsModified(map: Map<Annot?, Int?>?, bundle: Bundle?)
        fun onAnnotationsPreRemove(map: Map<Annot?, Int?>?)
        fun onAnnotationsRemoved(map: Map<Annot?, Int?>?)
        fun onAnnotationsRemovedOnPage(page: Int)
        fun annotationsCouldNotBeAdded(message: String)
    }

    private var basicAnnotationListener: BasicAnnotationListener? = null
    private val modificationListeners = LinkedHashSet<AnnotationModificationListener>()
    private var selectedAnnot: Annot? = null

    var isReadOnly: Boolean = false

    fun setBasicAnnotationListener(listener: BasicAnnotationListener?) {
        basicAnnotationListener = listener
    }

    fun addAnnotationModificationListener(listener: AnnotationModificationListener?) {
        listener?.let { modificationListeners.add(it) }
    }

    /** A form field's value changed (FormFillTool). */
    internal fun onAnnotationModified() = modificationListeners.forEach { it.onAnnotationsModified(emptyMap(), null) }

    fun deselectAll() {
        if (selectedAnnot != null) {
            selectedAnnot = null
            basicAnnotationListener?.onAnnotationUnselected()
        }
    }
}
