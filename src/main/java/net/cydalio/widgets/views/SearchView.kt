/*
 * A search field that toggles between a collapsed state, where only the search icon shows, and an
 * open state, where the query edit and the discard button show. openSearch and the close paths
 * switch these visibilities and notify each OpenCloseListener. openSearch can also post a keyboard
 * request that later calls cancel through the same runnable. isSearchMode is derived from the
 * search icon's visibility, not from a separate flag, and onMeasure reads it to decide the width.
 * Text changes reach the QueryTextListener through TextChangeWatcher, and a keyboard action
 * submits through EditorActionListener.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.MultiAutoCompleteTextView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import app.canvas.widgets.insertText
import app.ui.viewext.ViewUtils
import app.widgets.KeyboardHelper
import app.widgets.applyIcon
import app.widgets.bindIcon
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.customViews.R
import net.cydalio.widgets.lib.ShowKeyboardRunnable

class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val searchIcon: ImageView
    private val discardButton: ImageView
    /**
     * Stays null until setExtraIcon is called. While it is null, TextChangeWatcher skips swapping
     * icons.
     */
    private var extraIcon: ImageView? = null
    private val queryEdit: MultiAutoCompleteTextViewWithEmptySearchSupport
    private val imeHelper: ShowKeyboardRunnable
    private val stateText: TextView
    private val progressBar: ProgressBar

    /**
     * Read by onMeasure only while the search icon is hidden.
     */
    private val preferredWidth: Int = context.resources.getDimensionPixelSize(R.dimen.search_view_preferred_width)

    /**
     * When false, pressing discard on an empty query clears the query instead of closing the
     * search.
     */
    private var collapsable: Boolean = true

    /**
     * Created on the first addListener call. Null means there are no listeners, and the notify
     * loops then do nothing.
     */
    private var listeners: MutableList<OpenCloseListener>? = null
    private var queryTextListener: QueryTextListener? = null
    private var focusListener: FocusListener? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        collapsable = true
        inflater.inflate(R.layout.search_view, this, true)

        val clickListener = ClearClickListener()
        // Both icons share one ClearClickListener, which branches on which view was clicked.
        searchIcon = bindIcon(R.id.search_image, GoogleMaterial.Icon.gmd_search, clickListener)
        discardButton = bindIcon(R.id.discard_search_query, GoogleMaterial.Icon.gmd_close, clickListener)

        val vu = ViewUtils
        queryEdit = vu.findViewTyped(this, R.id.search_query)
        // The same runnable instance is both posted and cancelled, so a pending keyboard show can
        // be withdrawn.
        imeHelper = ShowKeyboardRunnable(queryEdit)
        stateText = vu.findViewTyped(this, R.id.result_state)
        progressBar = vu.findViewTyped(this, R.id.loading_indicator)

        queryEdit.addTextChangedListener(TextChangeWatcher())
        queryEdit.setOnEditorActionListener(EditorActionListener())
        // Makes the keyboard's action key a search key. Pressing it reaches EditorActionListener.
        queryEdit.imeOptions = EditorInfo.IME_ACTION_SEARCH
        queryEdit.setOnFocusChangeListener {
            v: View, hasFocus: Boolean -> onFocusChanged(v, hasFocus)
        }
    }

    /**
     * Only gaining focus is reported; losing focus is ignored.
     */
    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            notifyFocusGained()
        }
    }

    private fun showDropDownIfReady() {
        // Skips the call when the popup is already showing or when the view has no window token,
        // meaning it is not attached to a window.
        if (!queryEdit.isPopupShowing && queryEdit.windowToken != null) {
            queryEdit.showDropDown()
        }
    }

    /**
     * The extra icon and the discard button take turns, so only one is visible at a time.
     */
    private fun showExtraIcon(v: ImageView) {
        discardButton.visibility = View.GONE
        v.visibility = View.VISIBLE
    }

    private fun setImeVisibility(visible: Boolean) {
        if (visible) {
            // Posting defers showing the keyboard until the queued runnable runs on the UI thread.
            post(imeHelper)
        } else {
            KeyboardHelper.cancelShowKeyboard(imeHelper)
        }
    }

    private fun notifyFocusGained() {
        focusListener?.onFocusGained()
    }

    private fun notifySubmit() {
        focusListener?.onSubmit()
    }

    private fun showQueryState() {
        searchIcon.visibility = View.GONE
        queryEdit.visibility = View.VISIBLE
        discardButton.visibility = View.VISIBLE
    }

    fun showSuggestionsIfEmpty() {
        val query = queryEdit.text
        if (query == null || query.isEmpty()) {
            showDropDownIfReady()
        }
    }

    fun getSearchQuery(): String? {
        val query = queryEdit.text
        // Returns the trimmed plain text, or null when the edit has no text.
        return query?.toString()?.trim()
    }

    /**
     * Unlike getSearchQuery, this keeps spans and whitespace.
     */
    fun getSearchQuerySpannable(): Spannable {
        return queryEdit.text
    }

    fun setExtraIcon(icon: IIcon, onClick: (v: View) -> Unit) {
        // Binds the view with the given icon and click handler, then shows it in place of the
        // discard button.
        val boundIcon = bindIcon(R.id.extra_icon, icon, View.OnClickListener { onClick.invoke(it) })
        extraIcon = boundIcon
        showExtraIcon(boundIcon)
    }

    fun addListener(listener: OpenCloseListener) {
        if (listeners == null) {
            listeners = ArrayList()
        }
        // Duplicates are ignored, so each listener is called once per open or close.
        if (!listeners!!.contains(listener)) {
            listeners!!.add(listener)
        }
    }

    fun clearQuery() {
        queryEdit.text.clear()
    }

    /** Collapses the view and cancels the pending keyboard request, without telling the listeners. */
    fun collapse() {
        // Showing the search icon is what makes isSearchMode return true.
        searchIcon.visibility = View.VISIBLE
        queryEdit.visibility = View.GONE
        discardButton.visibility = View.GONE
        setImeVisibility(false)
    }

    /**
     * Same as collapse, followed by onClose on each listener.
     */
    fun closeSearch() {
        collapse()
        listeners?.forEach {
            it.onClose()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newWidthSpec = widthMeasureSpec
        // The width spec is rewritten only while the search icon is hidden. EXACTLY keeps the
        // given size. AT_MOST caps the preferred width at the available space, so a preferred
        // 300px with 200px available gives 200px. UNSPECIFIED uses the preferred width.
        if (!isSearchMode()) {
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val width: Int
            when (widthMode) {
                MeasureSpec.EXACTLY ->
                    width = widthSize
                MeasureSpec.AT_MOST ->
                    width = preferredWidth.coerceAtMost(widthSize)
                else
                -> width = preferredWidth
            }
            // Forces EXACTLY so the children measure against a fixed width.
            newWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        }
        super.onMeasure(newWidthSpec, heightMeasureSpec)
    }

    /**
     * Order: show the query views, notify onOpen, then post the keyboard request. Passing false
     * cancels any keyboard request still pending.
     */
    fun openSearch(focusSearch: Boolean = true) {
        showQueryState()
        listeners?.forEach {
            it.onOpen()
        }
        setImeVisibility(focusSearch)
    }

    fun setQueryCharSequence(text: CharSequence) = queryEdit.insertText(text)

    /**
     * True while the search icon is visible, which is the state collapse sets.
     */
    fun isSearchMode(): Boolean = searchIcon.visibility == View.VISIBLE

    fun setCollapsable(isCollapsable: Boolean) {
        this.collapsable = isCollapsable
    }

    fun setDiscardQueryViewVisible(value: Boolean) {
        discardButton.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setHint(@StringRes hint: Int) {
        queryEdit.setHint(hint)
    }

    fun setIconColor(@ColorInt color: Int) {
        searchIcon.applyIcon(GoogleMaterial.Icon.gmd_search, color)
        discardButton.applyIcon(GoogleMaterial.Icon.gmd_close, color)
    }

    fun setInputType(inputType: Int) {
        queryEdit.inputType = inputType
    }

    fun setOnFocusChangeListener(listener: FocusListener?) {
        this.focusListener = listener
    }

    fun setOnQueryTextListener(listener: QueryTextListener?) {
        this.queryTextListener = listener
    }

    fun setProgressBarVisibility(visibility: Int) {
        progressBar.visibility = visibility
    }

    fun setSearchQueryAndMoveCursorToEnd(searchQuery: String) {
        queryEdit.setText(searchQuery)
        // Moves the cursor past the new text so typing continues at the end.
        queryEdit.setSelection(searchQuery.length)
    }

    fun setSearchStateText(text: String) {
        stateText.text = text
    }

    fun setSearchStateTextColor(@ColorInt textColor: Int) {
        stateText.setTextColor(textColor)
    }

    fun setSearchStateVisibility(visibility: Int) {
        stateText.visibility = visibility
    }

    fun setSearchTextColor(@ColorInt textColor: Int) {
        queryEdit.setTextColor(textColor)
    }

    fun setSuggestionsBackgroundDrawable(background: Drawable?) {
        queryEdit.setDropDownBackgroundDrawable(background)
    }

    fun clearFocusAndHideIme() {
        // Drops focus, then cancels the shared keyboard request.
        queryEdit.clearFocus()
        setImeVisibility(false)
    }

    fun removeListener(listener: OpenCloseListener) {
        listeners?.remove(listener)
    }

    /**
     * T must be both a ListAdapter and Filterable, as the auto-complete adapter needs. The
     * threshold is the number of characters typed before filtering starts.
     */
    fun <T> setAdapterWithTokenizer(
        adapter: T, tokenizer: MultiAutoCompleteTextView.Tokenizer, threshold: Int)
            where T : ListAdapter, T : Filterable {
        queryEdit.setAdapter(adapter)
        queryEdit.setTokenizer(tokenizer)
        queryEdit.threshold = threshold
    }

    fun setSuggestionsWhenEmpty(showSearchHistory: Boolean) {
        queryEdit.showSuggestionsWhenSearchIsEmpty = showSearchHistory
    }

    private inner class TextChangeWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        /**
         * Every change forwards the full text. With an extra icon set, an empty query shows the
         * extra icon and any other query shows the discard button.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val query = s.toString()
            queryTextListener?.onQueryTextChange(query)

            val extraIcon = extraIcon ?: return
            if (query.length == 0) {
                extraIcon.visibility = View.VISIBLE
                discardButton.visibility = View.GONE
            } else {
                extraIcon.visibility = View.GONE
                discardButton.visibility = View.VISIBLE
            }
        }

        override fun afterTextChanged(s: Editable) {}

    }

    private inner class EditorActionListener : TextView.OnEditorActionListener {
        /**
         * Submits on any editor action, not only search, and returns true to mark the action
         * handled. Order: the query listener, then the focus listener, then the pending keyboard
         * request is cancelled.
         */
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            queryTextListener?.onQueryTextSubmit(v.text.toString())
            notifySubmit()
            KeyboardHelper.cancelShowKeyboard(imeHelper)
            return true
        }
    }

    private inner class ClearClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (v == searchIcon) {
                openSearch()
            } else if (v == discardButton) {
                val queryText = queryEdit.text
                // On an empty query in a collapsable view, discard closes the search; otherwise it
                // clears the query. For example, the first press on "abc" clears it and the second
                // press closes the search.
                if ((queryText == null || queryText.isEmpty()) && collapsable) {
                    closeSearch()
                } else {
                    clearQuery()
                }
            }
        }
    }

    interface OpenCloseListener {
        fun onClose()
        fun onOpen()
    }

    interface QueryTextListener {
        fun onQueryTextChange(newText: String)
        fun onQueryTextSubmit(query: String)
    }

    interface FocusListener {
        fun onFocusGained()
        fun onSubmit()
    }
}
