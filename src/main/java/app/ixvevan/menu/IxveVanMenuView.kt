/*
 * Shows a symbol menu as a grid, one category at a time, under a header whose left icon opens a
 * category picker and whose right icon cancels through the dialog listener. setPresenter must run
 * before any category is shown or picked, because showing a category and picking one both call the
 * lateinit presenter. A call to showMenu with a list replaces menuItems and shows the default
 * entry. A picked category is saved through the presenter and redrawn the same way. A tapped
 * symbol dismisses the listener and reports the symbol together with the header's current text.
 */
package app.ixvevan.menu

import adapter.ItemInfoImpl
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filter.list.AdapterItemImpl
import app.dialog.StringListDialogs
import app.ui.DeviceCheck
import app.ui.viewext.DimensionUtils
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.models.MarkupSymbol
import net.cydalio.widgets.components.MarkupInlayable
import net.cydalio.widgets.views.lib.CompoundDrawableTouchListener.DrawableIndex
import net.cydalio.widgets.views.lib.setDrawableClickListener

/**
 * Serves as the callback for its own adapter, so onSymbolSelected receives the adapter's symbol
 * taps.
 */
class IxveVanMenuView(private val rootView: ViewGroup,
        private val dialogListener: MarkupSymbolMenuCallback) : BaseMvpView(rootView.context), MarkupSymbolMenuView2, MarkupSymbolCallback {

    /**
     * Reading this before setPresenter throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: MarkupSymbolMenuPresenter
    private val menuItems = mutableListOf<MarkupSymbolMenuItem>()
    /**
     * Stays null until the first showMenu call, so opening the picker before that passes -1 as the
     * selected index.
     */
    private var selectedMenu: MarkupSymbolMenuItem? = null

    /**
     * Computed on each read, so it follows later changes to menuItems.
     */
    private val categoryNames: List<String> get() = menuItems.map { it.category.name }
    private val minRows: Int = context.resources.getInteger(R.integer.fw_markup_symbol_menu_list_min_rows)
    private var spanCount: Int = context.resources.getInteger(R.integer.fw_markup_symbol_grid_span_count)
    /**
     * The same view type is given to itemInfo and to the recycled-pool limit below, so the two
     * must stay equal.
     */
    private val symbolViewType = 7

    private val itemInfo = ItemInfoImpl<MarkupSymbol>(symbolViewType, MarkupSymbol::class.java)
    private val itemSize = DimensionUtils.dimensionSize(context, R.dimen.fw_markup_symbol_menu_item_size)

    private val adapter = MarkupSymbolAdapter2(rootView.context, itemInfo, this)
    private val recyclerView: RecyclerView
    private val categoryNameView: TextView
    private val emptyStateView: ViewGroup

    init {
        // Assumes rootView already has layout params; a view without them fails here.
        rootView.layoutParams.height = DimensionUtils.dimensionSize(context, R.dimen.fw_markup_symbol_menu_layout_height)

        recyclerView = rootView.findViewById(R.id.list)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = createLayoutManager()
        // Symbol views are not kept in the recycled view pool
        recyclerView.recycledViewPool.setMaxRecycledViews(symbolViewType, 0)

        categoryNameView = rootView.findViewById(R.id.text_view_category_name)
        val leftCompoundDrawable = createTabIcon(CydalioIcons.Icon.fwi_tasks, categoryNameView.context)
        val rightCompoundDrawable = createTabIcon(CydalioIcons.Icon.fwi_close, categoryNameView.context)
        categoryNameView.setCompoundDrawables(leftCompoundDrawable, null, rightCompoundDrawable, null)
        // The LEFT icon passes the current raw names and the position of the shown category; RIGHT
        // ends the menu through the dialog listener.
        categoryNameView.setDrawableClickListener { drawableIndex: DrawableIndex ->
            when (drawableIndex) {
                DrawableIndex.LEFT -> {
                    showCategoryPicker(categoryNames, menuItems.indexOf(selectedMenu))
                    true
                }

                DrawableIndex.RIGHT -> {
                    dialogListener.cancel()
                    true
                }

                else -> true
            }
        }

        emptyStateView = rootView.findViewById(R.id.entry_empty_state_text)
        // Padding is dropped only on tablets in landscape; every other case keeps the layout's
        // padding.
        if (DeviceCheck.isTablet(emptyStateView.context) && emptyStateView.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            emptyStateView.setPadding(0, 0, 0, 0)
        }
    }

    private fun createLayoutManager(): GridLayoutManager {
        // Orientation is read once, when the view is built, so the grid axis does not follow later
        // rotations.
        val orientation = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayoutManager.HORIZONTAL
        } else {
            LinearLayoutManager.VERTICAL
        }

        // The xor with LinearLayoutManager.HORIZONTAL (0) keeps the axis: landscape gives a
        // HORIZONTAL grid and portrait a VERTICAL one.
        return GridLayoutManager(context, spanCount, orientation xor LinearLayoutManager.HORIZONTAL, false)
    }

    private fun selectCategory(selectedCategoryName: String) {
        // first throws NoSuchElementException when no item has that name; with duplicate names the
        // earliest item wins.
        val category = menuItems.first { it.category.name == selectedCategoryName }
        presenter.saveLastViewedCategory(category.category)
        showMenu(category)
    }

    /**
     * The dialog shows localized labels, but its callback index maps back into the raw names list,
     * so the two lists stay aligned by position. For example, index 2 selects categories[2].
     */
    private fun showCategoryPicker(categories: List<String>, selectedIndex: Int) {
        showDialog(StringListDialogs.showStringList(rootView.context, getResourceString(R.string.fw_markup_symbols),
                categories.map { categoryName -> MarkupSymbolLabels.localizedCategoryName(context, categoryName) }, selectedIndex)
        { index: Int, label: String ->
            onCategoryPicked(categories, index, label)
        })
    }

    private fun onCategoryPicked(categories: List<String>, index: Int, label: String) {
        selectCategory(categories[index])
    }

    private fun createTabIcon(icon: CydalioIcons.Icon, context: Context): Drawable {
        return IconicsDrawable(context, icon)
                .actionBar()
                .respectFontBounds(true)
                .color(Color.WHITE)
    }

    /**
     * The message text is set even when the empty state is hidden; the list and the empty state
     * always get opposite visibilities.
     */
    private fun updateEmptyState(enable: Boolean, emptyMsgId: Int) {
        emptyStateView.findViewById<TextView>(net.cydalio.dialog.R.id.empty_state_text).setText(emptyMsgId)
        emptyStateView.visibility = if (enable) View.VISIBLE else View.GONE
        recyclerView.visibility = if (!enable) View.VISIBLE else View.GONE
    }

    /**
     * Only the recently used category can show an empty message, and only when it has no symbols.
     * Any other category always shows the list, even when it is empty.
     */
    private fun updateEmptyStateFor(selectedMenu: MarkupSymbolMenuItem) {
        if (presenter.isRecentlyUsedCategory(selectedMenu.category)) {
            updateEmptyState(selectedMenu.symbols.isEmpty(), R.string.fw_markup_symbol_no_recently_used)
        } else {
            updateEmptyState(false, R.string.fw_markup_symbol_failed_loading)
        }
    }

    /**
     * Removes just the last decoration before adding a fresh one, so repeated showMenu calls do
     * not stack offsets.
     */
    private fun updateItemDecoration(itemsCount: Int, colCount: Int) {
        if (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(recyclerView.itemDecorationCount - 1)
        }
        recyclerView.addItemDecoration(SymbolGridDecoration(minRows, itemSize))
    }

    private fun showMenu(selectedMenu: MarkupSymbolMenuItem) {
        // Stored first, so the picker's selected index matches what is on screen.
        this.selectedMenu = selectedMenu
        val name = selectedMenu.category.name
        categoryNameView.text = MarkupSymbolLabels.localizedCategoryName(context, name)
        val symbols = selectedMenu.symbols
        adapter.setItems(symbols.map { AdapterItemImpl(it.id, it, itemInfo) })
        updateItemDecoration(symbols.size, spanCount)
        updateEmptyStateFor(selectedMenu)
    }

    override fun showLoadError() {
        updateEmptyState(true, R.string.fw_markup_symbol_failed_loading)
    }

    override fun showMenu(menuItems: List<MarkupSymbolMenuItem>, defaultMenu: MarkupSymbolMenuItem) {
        // An empty list is ignored, and the previous menu and empty state stay as they are.
        if (menuItems.isEmpty()) {
            return
        }

        // Hides any earlier load error; the later updateEmptyStateFor call may show the empty
        // state again.
        updateEmptyState(false, R.string.fw_markup_symbol_failed_loading)

        this.menuItems.clear()
        this.menuItems.addAll(menuItems)
        // defaultMenu is not checked against the list; if it is missing, the picker later gets -1
        // as its index.
        showMenu(defaultMenu)
    }

    fun setPresenter(presenter: MarkupSymbolMenuPresenter) {
        this.presenter = presenter
    }

    override fun onSymbolSelected(markupSymbol: MarkupSymbol, uiComponent: MarkupInlayable) {
        dialogListener.dismiss()
        // The category label sent is the localized header text, not the raw category name.
        dialogListener.onSelected(markupSymbol, categoryNameView.text.toString(), uiComponent)
    }

    /**
     * Spaces grid cells so that unused width and height are shared between items, based on a fixed
     * item size.
     */
    class SymbolGridDecoration constructor(
            private val minRows: Int,
            private val itemSize: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State) {
            // The cast holds for the layout manager created in this class, which is always a
            // GridLayoutManager.
            val layoutManager = parent.layoutManager as GridLayoutManager
            val spanCount = layoutManager.spanCount
            // Example: width 1000, padding 20 and 20, itemSize 100, spanCount 4 give a
            // horizontalSpace of 1000 - 40 - 400 = 560.
            val horizontalSpace = parent.width - (parent.paddingStart + parent.paddingEnd) - itemSize * spanCount
            val verticalSpace = parent.height - (parent.paddingTop + parent.paddingBottom) - itemSize * minRows
            val position = parent.getChildAdapterPosition(view)

            when (layoutManager.orientation) {
                LinearLayoutManager.HORIZONTAL -> {
                    // A horizontal list gets a gap of a third of the item size before each item
                    // after the first; for example, itemSize 90 gives 30.
                    outRect.left = if (position > 0) itemSize / 3 else 0
                }
                LinearLayoutManager.VERTICAL -> {
                    // With 560 and 4 spans, extraSpace is 186. The left and right offsets per
                    // column are then 0/140, 46/93, 93/47 and 139/0, so every cell gives up about
                    // the same total width.
                    val extraSpace = horizontalSpace / (spanCount - 1)
                    val col = position % spanCount
                    val row = position / spanCount
                    outRect.left = col * extraSpace / spanCount
                    outRect.right = extraSpace - (col + 1) * extraSpace / spanCount
                    if (row > 0) {
                        // Rows after the first get an equal share of the spare height. For
                        // example, height 600, no padding, itemSize 100 and minRows 3 give a top
                        // gap of 300 / 3 = 100.
                        outRect.top = verticalSpace / minRows
                    }
                }
            }
        }
    }
}
