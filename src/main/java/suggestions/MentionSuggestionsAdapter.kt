package suggestions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import net.cydalio.widgets.lib.indexOfIgnoreCase

/**
 * Suggestions for the comment entry: the special mentions and the project's task names. The entry
 * filters with the text before the cursor; a suggestion is offered while the end of that text,
 * starting at a word, is the beginning of the suggestion (ignoring case) and not yet all of it.
 */
class MentionSuggestionsAdapter : BaseAdapter(), Filterable {

    private var specialMentions: List<String> = emptyList()
    private var taskNames: List<String> = emptyList()
    private var shown: List<String> = emptyList()

    fun setSpecialMentions(specialMentions: List<String>) {
        this.specialMentions = specialMentions
    }

    fun setTaskNames(taskNames: List<String>) {
        this.taskNames = taskNames
    }

    override fun getCount(): Int = shown.size

    override fun getItem(position: Int): String = shown[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView as? TextView ?: LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_dropdown_item_1line, parent, false) as TextView
        view.text = getItem(position)
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val typed = constraint ?: ""
            val matches = (specialMentions + taskNames).distinct().filter { suggestion ->
                val start = typed.indexOfIgnoreCase(suggestion)
                start >= 0 && (start == 0 || typed[start - 1].isWhitespace()) && typed.length - start < suggestion.length
            }
            return FilterResults().apply {
                values = matches
                count = matches.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            shown = (results?.values as? List<String>) ?: emptyList()
            if (shown.isEmpty()) notifyDataSetInvalidated() else notifyDataSetChanged()
        }
    }
}
