package app.ixvevan.menu

import adapter.ItemInfo
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.thumbnails.ItemAdapter
import app.widgets.MarkupGeometry
import java.util.UUID
import kotlin.math.ceil
import net.cydalio.app.R
import net.cydalio.app.features.user.project.plans.ixveVan.IxveVanView
import net.cydalio.models.MarkupSymbol
import net.cydalio.widgets.components.EmptyComponent
import net.cydalio.widgets.components.MarkupComponentFactory
import net.cydalio.widgets.components.MarkupInlayable
import net.cydalio.widgets.views.sheetView.MeasurementsConfig

/**
 * Delegate to bind ui components to MarkupSymbol.
 *
 */
internal class MarkupSymbolDelegate(itemInfo: ItemInfo<MarkupSymbol>,
                           private val context: Context,
                           private val callback: MarkupSymbolCallback): ItemAdapter<MarkupSymbol, MarkupSymbolDelegate.MarkupSymbolViewHolder>(itemInfo) {

    /**
     * Caches one component per symbol for the delegate's lifetime, keyed by symbol equality, so
     * rebinding a recycled row reuses the built component.
     */
    private val uiComponents = mutableMapOf<MarkupSymbol, MarkupInlayable>()

    /**
     * Returns null when the factory cannot build a component; bind then leaves the holder
     * unchanged.
     */
    private fun createUiComponent(context: Context, item: MarkupSymbol) : MarkupInlayable? {
        // Symbols are recoloured white before measuring and rendering, so the preview ignores the
        // stored colour.
        val data = item.geoData.changeColor("#FFFFFF")
        val bounds = RectF()
        MarkupGeometry.computeGeometryBounds(data, bounds)
        // Rounding up keeps fractional bounds from clipping the drawing, for example a 12.3 by 7.8
        // bound becomes 13 by 8.
        val boundsWidth = ceil(bounds.width()).toInt()
        val boundsHeight = ceil(bounds.height()).toInt()

        return MarkupComponentFactory.createMarkup(context,
                item.id,
                data,
                boundsWidth,
                boundsHeight,
                Rect(),
                Rect(),
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                MeasurementsConfig(),
                MarkupUiListener())
    }

    override fun bindViewHolder(item: MarkupSymbol, holder: MarkupSymbolViewHolder) {
        // A failed creation is not cached, so it is retried on every bind.
        if (uiComponents[item] == null) {
            createUiComponent(context, item)?.let {
                uiComponents[item] = it
            }
        }

        // If no component exists, the holder keeps its previous symbol and component, which may
        // belong to another item.
        uiComponents[item]?.let {
            holder.bind(item, it)
        }
    }

    override fun createViewHolder(parent: ViewGroup): MarkupSymbolViewHolder {
        // Ensure children (symbol) can overflow outside their parent
        parent.clipChildren = false

        val rootView = LayoutInflater
                .from(context)
                .inflate(R.layout.markup_symbol_item_view, parent, false)
        return MarkupSymbolViewHolder(
                rootView = rootView,
                markupSymbolCallback = callback)
    }

    /**
     * Previews are read-only, so every callback does nothing.
     */
    class MarkupUiListener : MarkupInlayable.Callback {
        override fun onViewDetails(markupId: UUID) {
            // no-op
        }

        override fun permissionsFor(markupId: UUID): MarkupInlayable.ActionPermissions {
            // All permissions are false so the preview cannot be selected, edited or removed.
            return MarkupInlayable.ActionPermissions(false, false, false, false)
        }

        override fun onDuplicate(markupId: UUID) {
            // no-op
        }

        override fun onOptionSelected(option: Int) {
            // no-op
        }

        override fun onDelete(markupId: UUID) {
            // no-op
        }

    }

    class MarkupSymbolViewHolder(
        rootView: View,
        private val markupSymbolCallback: MarkupSymbolCallback
    ): RecyclerView.ViewHolder(rootView) {
        private var symbol : MarkupSymbol? = null
        private val symbolView: IxveVanView = rootView.findViewById<IxveVanView>(R.id.ixveVanView)
            .apply {
                (itemView as? ViewGroup)?.clipChildren = false // symbol is rendered beyond bounds of parent view
            }

        init {
            rootView.setOnClickListener { onRootClick(it) }
        }

        /**
         * Clicks before the first bind are ignored because symbol is still null.
         */
        private fun onRootClick(root: View?) {
            symbol?.let {
                val uiComponent = symbolView.getMarkupUiComponent()
                // EmptyComponent is passed when the view has no component, so the callback never
                // receives null.
                markupSymbolCallback.onSymbolSelected(it, uiComponent ?: EmptyComponent())
            }
        }

        fun bind(item: MarkupSymbol, uiComponent: MarkupInlayable) {
            symbol = item
            symbolView.setMarkupUiComponent(uiComponent)
        }
    }

}
