// Stand-in for the form-filling tool of the maker's unpublished PDF SDK (ToolManager.ToolMode.FORM_FILL), written
// from what the app's viewer needs of it: each text field of the document's form (an AcroForm field of type /Tx
// written as a plain object) shows as an edit box under the pages, editable where the viewer allows document
// editing and the tool manager is not read-only. A value entered becomes the field's /V through an incremental
// update appended to the document's file, and the tool manager's modification listeners are told, as of any edit.
package com.soldebex.pdf.tools

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

internal object FormFillTool {
    private val OBJECT = Regex("(\\d+) 0 obj\\s*<<(.*?)>>\\s*endobj", RegexOption.DOT_MATCHES_ALL)
    private val VALUE = Regex("\\s*/V \\((.*?)(?<!\\\\)\\)")

    fun attach(context: Context, uri: Uri, into: ViewGroup, toolManager: ToolManager, editable: Boolean) {
        for (field in OBJECT.findAll(read(context, uri)).filter { "/FT /Tx" in it.groupValues[2] }) {
            val number = field.groupValues[1]
            var dictionary = field.groupValues[2]
            val name = Regex("/T \\((.*?)\\)").find(dictionary)?.groupValues?.get(1) ?: continue
            into.addView(EditText(context).apply {
                hint = name
                setText(VALUE.find(dictionary)?.groupValues?.get(1).orEmpty())
                isEnabled = editable
                setSingleLine()
                imeOptions = EditorInfo.IME_ACTION_DONE
                setOnEditorActionListener { view, _, _ ->
                    if (toolManager.isReadOnly) return@setOnEditorActionListener false
                    val text = view.text.toString().replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                    dictionary = dictionary.replace(VALUE, "") + " /V ($text)"
                    update(context, uri, number, dictionary)
                    toolManager.onAnnotationModified()
                    true
                }
            })
        }
    }

    private fun read(context: Context, uri: Uri): String =
        context.contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.ISO_8859_1) }.orEmpty()

    /** Appends the object's new version with a cross-reference section and a trailer that points back at the last one. */
    private fun update(context: Context, uri: Uri, number: String, dictionary: String) {
        val document = read(context, uri)
        val trailer = Regex("trailer\\s*<<(.*?)>>", RegexOption.DOT_MATCHES_ALL).findAll(document).lastOrNull()?.groupValues?.get(1).orEmpty()
        val root = Regex("/Root (\\d+ \\d+ R)").find(trailer)?.groupValues?.get(1)
        val size = Regex("/Size (\\d+)").find(trailer)?.groupValues?.get(1) ?: (number.toInt() + 1).toString()
        val previous = Regex("startxref\\s+(\\d+)").findAll(document).lastOrNull()?.let { " /Prev ${it.groupValues[1]}" }.orEmpty()
        val body = "\n$number 0 obj\n<<$dictionary>>\nendobj\n"
        val update = body + "xref\n0 1\n0000000000 65535 f \n$number 1\n%010d 00000 n \n".format(document.length + 1) +
            "trailer\n<< /Size $size /Root $root$previous >>\nstartxref\n${document.length + body.length}\n%%EOF\n"
        context.contentResolver.openOutputStream(uri, "wa")!!.use { it.write(update.toByteArray(Charsets.ISO_8859_1)) }
    }
}
