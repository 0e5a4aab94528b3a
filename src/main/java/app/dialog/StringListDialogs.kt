/*
 * Shows a single-choice list of strings in a list dialog from DialogViewFactory, backed by
 * StringSelectionAdapter in a vertical RecyclerView with selectedStringIndex marked. A tap reports
 * the index and string to StringSelectCallback and then dismisses the dialog. onCancel is attached
 * through runOnCancel.
 */
package app.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog3.DialogHandle
import app.dialog.selection.StringSelectionAdapter
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.dialog2.runOnCancel
import app.ui.viewext.ViewUtils
import net.cydalio.dialog.R

object StringListDialogs {

    fun interface StringSelectCallback {

        fun onStringSelected(index: Int, string: String)

    }

    fun showStringList(context: Context, title: String, strings: List<String>, selectedStringIndex: Int? = null, onCancel: Runnable? = null, callback: StringSelectCallback): DialogHandle {
        val (dialog, view) = DialogViewFactory.instance.createListDialog(context, title)

        val listView = ViewUtils.instance.findViewTyped<RecyclerView>(view, R.id.list)
        listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Here the callback runs before dismiss, so the dialog is still showing while it runs.
        listView.adapter = StringSelectionAdapter(context, strings, selectedStringIndex) { index, string ->
            callback.onStringSelected(index, string)
            dialog.dismiss()
        }

        return DialogControllerFactory.instance.createController(dialog)
                .runOnCancel(onCancel)
    }

}
