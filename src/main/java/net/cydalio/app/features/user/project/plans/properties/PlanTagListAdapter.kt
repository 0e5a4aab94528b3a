/*
 * Lists a plan's EntityTag labels and lets the user delete one through a contextual action bar.
 * Each row holder inflates the entry layout, draws a tag icon and binds the tag name. A long click
 * starts action mode keyed by the tag's UUID, but only when selectionMode is true. The action mode
 * callback reports the tag's name to TagDeleteListener when delete is chosen. The selector
 * switches row colours through setSelectedState, using colours and icon size that the adapter
 * reads once at construction.
 */
package net.cydalio.app.features.user.project.plans.properties

import android.content.Context
import android.graphics.Color
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import adapter.ItemInfo
import app.thumbnails.ItemAdapter
import app.ui.views.ActionBarMenuHelper
import app.ui.views.ActionModeCallbackBase
import app.ui.views.ActionModeSelector
import app.viewholder.ActionModeViewHolder
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.models.EntityTag
import net.cydalio.themes.R.color

/**
 * Adapter that fills a [RecyclerView] with a list of [EntityTag]
 * items. These tags represent labels associated with a given plan.
 */
class PlanTagListAdapter(
    private val context: Context,
    itemInfo: ItemInfo<EntityTag>,
    actionModeManager: ActionModeSelector<in UUID>,
    private val callback: TagDeleteListener
) : ItemAdapter<EntityTag, PlanTagListAdapter.TagViewHolder>(itemInfo) {
    /**
     * View holder that shows the actual list items, and reacts
     * to activation and deactivation events, e.g. from long clicks.
     */
    inner class TagViewHolder(itemView: View) : ActionModeViewHolder<EntityTag, UUID>(itemView, actionModeManager), View.OnLongClickListener {
        private val tagNameView: TextView = ViewUtils.findViewTyped(itemView, R.id.tag_name)
        /**
         * Set in bindContent, and must be set before onLongClick reads it.
         */
        private lateinit var entityTag: EntityTag

        init {
            itemView.setOnLongClickListener(this)
            // The icon drawable is built once per holder, not per bind, because it does not depend
            // on the bound tag.
            val tagIconView = ViewUtils.findViewTyped<ImageView>(itemView, R.id.tag_icon)
            tagIconView.setImageDrawable(
                    IconicsDrawable(context, GoogleMaterial.Icon.gmd_local_offer).sizePx(iconSize).color(iconColor).respectFontBounds(true))
        }

        /**
         * Selected rows get white text on the caution colour; unselected rows go back to the
         * theme's primary text on the foreground colour.
         */
        override fun setSelectedState(selected: Boolean) {
            tagNameView.isSelected = selected
            if (selected) {
                tagNameView.setTextColor(selectedTextColor)
                itemView.setBackgroundColor(ColorUtils.getColor(context, color.fw_medium_caution_color))
            } else {
                tagNameView.setTextColor(defaultTextColor)
                itemView.setBackgroundColor(ThemeColors.foregroundColor(context))
            }
        }

        override fun getItemId(t: EntityTag): UUID {
            // The UUID is the key the action mode selector uses to track which row is active.
            return t.id
        }

        override fun bindContent(t: EntityTag) {
            entityTag = t
            tagNameView.text = t.name
        }

        override fun onLongClick(v: View): Boolean {
            // When selectionMode is false nothing starts, yet the method still returns true, so
            // the long click is consumed either way.
            if (selectionMode) {
                actionModeManager.startActionMode(
                        entityTag.id, tagNameView, TagActionModeCallback(entityTag))
            }
            return true
        }

    }

    /**
     * Action mode callback implementation that handles click events
     * on the contextual ActionBar for either tag.
     */
    private inner class TagActionModeCallback constructor(private val tag: EntityTag) : ActionModeCallbackBase() {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.copy_edit_delete_action_menu, menu)
            // Marks the menu as deletable so the delete action is offered for tags.
            ActionBarMenuHelper.setupActionMenu(context, menu, isDeletable = true)
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // Only the delete item is handled; any other item returns false and leaves the action
            // mode open.
            return if (item.itemId == R.id.action_delete) {
                callback.onTagDeleteRequested(tag.name)
                // The listener is told first, and then the action bar closes.
                mode.finish()
                true
            } else {
                false
            }
        }
    }

    override fun bindViewHolder(item: EntityTag, holder: TagViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): TagViewHolder {
        return TagViewHolder(ViewUtils.inflateLayout(R.layout.plan_properties_tag_entry_view, parent, false))
    }

    interface TagDeleteListener {
        fun onTagDeleteRequested(tagName: String)
    }

    /**
     * This narrows the constructor's in-projected selector to an exact UUID selector with an
     * unchecked cast, and it shadows the parameter of the same name.
     */
    private val actionModeManager: ActionModeSelector<UUID> = actionModeManager as ActionModeSelector<UUID>
    /**
     * Public switch read on every long click; toggling it changes later long clicks without
     * rebinding rows.
     */
    var selectionMode = false
    private val defaultTextColor: Int = ThemeColors.primaryColor(context)
    private val selectedTextColor: Int = Color.WHITE
    private val iconColor: Int = ThemeColors.primaryIconColor(context)
    private val iconSize: Int = DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size)

}
