package app.ui.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fields.AttachmentFieldName
import net.cydalio.app.ui.lib.ViewFactory

/**
 * Adapter delegate that binds an [AttachmentFieldName] to the [TextView] of a [TextOnlyUi]
 */
class TextOnlyAdapterDelegate(private val decorator: TextViewDecorator) {

    /**
     * Binds [item] to the given [holder]
     */
    fun bind(item: AttachmentFieldName, holder: TextOnlyViewHolder) {
        // Delegates to the holder, which writes the item's text into its TextView.
        holder.bind(item)
    }
    /**
     * Called to create a [TextOnlyViewHolder] that contains a [TextOnlyUi] containing a ui of a title
     */
    fun createViewHolder(parent: ViewGroup): TextOnlyViewHolder {
        // Each holder gets a fresh TextOnlyUi, because the ui keeps a reference to the single view
        // it created.
        return TextOnlyViewHolder(parent.context, TextOnlyUi(decorator))
    }

    /**
     * The decoration that is applied to the [TextView]
     */
    interface TextViewDecorator {
        fun decorate(textView: TextView)
    }

    /**
     * The UI for this view, containing a title.
     */
    class TextOnlyUi(
        private val textViewDecorator: TextViewDecorator
    ) : ViewFactory {

        /**
         * Set only by createView; reading it before createView throws
         * UninitializedPropertyAccessException.
         */
        lateinit var textView: TextView
            private set

        override fun createView(context: Context): View {
            // Every call replaces textView, so one TextOnlyUi should create one view only.
            textView = TextView(context)
            textViewDecorator.decorate(textView)
            return textView
        }
    }

    /**
     * ViewHolder that contains a [TextOnlyUi]
     */
    class TextOnlyViewHolder(
        context: Context,
        private val ui: TextOnlyUi
    ) : RecyclerView.ViewHolder(ui.createView(context)) {

        /**
         * Called to bind a given [textOnlyViewModel] to the contained view via the [TextOnlyUi]
         */
        fun bind(textOnlyViewModel: AttachmentFieldName) {
            // Works because the ViewHolder constructor has already called createView, so textView
            // is set.
            ui.textView.text = textOnlyViewModel.text
        }
    }
}
