/*
 * Shows an "invite user" row with a plus icon for items of type Unit, so the row carries no data.
 * All setup happens once per holder: the click listener, plus a Material icon whose size and tint
 * are read once in the adapter's constructor. Taps go to InviteUserCallback.onInviteClick.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R

class InviteUserAdapter(context: Context, itemInfo: ItemInfo<Unit>, private val callback: InviteUserAdapter.InviteUserCallback) : ItemAdapter<Unit, InviteUserAdapter.InviteUserViewHolder>(itemInfo) {
    interface InviteUserCallback {
        fun onInviteClick()
    }

    private val iconColor = ThemeColors.mainColor(context)
    /**
     * Pixel size read once per adapter from a dimension resource and shared by every icon.
     */
    private val iconSize = DimensionUtils.dimensionSize(context, R.dimen.fw_project_users_list_dialog_invite_user_icon_drawable_size)
    /**
     * Empty because the rows have no item data; everything is set in the holder's init.
     */
    override fun bindViewHolder(item: Unit, holder: InviteUserAdapter.InviteUserViewHolder) {}

    override fun createViewHolder(parent: ViewGroup): InviteUserViewHolder {
        return InviteUserViewHolder(ViewUtils.inflateLayout(R.layout.entry_invite_user_for_list_dialog, parent, false))
    }

    inner class InviteUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        override fun onClick(v: View) {
            callback.onInviteClick()
        }

        init {
            itemView.setOnClickListener(this)
            // The drawable is built once per holder, sized in pixels and tinted with iconColor,
            // and is never changed on bind.
            ViewUtils.findViewTyped<ImageView>(itemView, R.id.icon)
                    .setImageDrawable(IconicsDrawable(itemView.context, GoogleMaterial.Icon.gmd_add)
                            .sizePx(iconSize)
                            .color(iconColor)
                            .respectFontBounds(true))
        }
    }

}
