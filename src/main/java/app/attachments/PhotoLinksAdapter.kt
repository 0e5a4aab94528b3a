/*
 * Hosts one PhotoLinkDelegate inside a DelegateAdapter, keeps the current link list and forwards
 * row taps to a PhotoLinkCallback. setItems replaces the list wholesale and refreshes every row.
 * The fallback methods serve positions from that list, and every row gets a full-bleed divider.
 */
package app.attachments

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.models.lib.PhotoLink

class PhotoLinksAdapter(context: Context,
                        photoLinksItemInfo: ItemInfo<PhotoLink>,
                        private val callback: PhotoLinkCallback)
    : DelegateAdapter(context), VerticalHybridDividerItemDecoration.DividerTypeProvider {
    private var photoLinks = emptyList<AdapterItem<PhotoLink>>()

    init {
        // The lambda adapts the delegate's ItemClickCallback to this adapter's PhotoLinkCallback.
        addDelegate(PhotoLinkDelegate(context, photoLinksItemInfo) { e -> callback.onPhotoLinkClick(e) })
    }

    override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        return VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
    }

    override fun getFallbackItem(position: Int): AdapterItem<PhotoLink> {
        return photoLinks[position]
    }

    override fun getFallbackItemCount(): Int {
        return photoLinks.size
    }

    fun setItems(adapterItems: List<AdapterItem<PhotoLink>>) {
        this.photoLinks = adapterItems
        // Triggers a full rebind with no diffing, so every visible row redraws.
        notifyDataSetChanged()
    }

    interface PhotoLinkCallback {
        fun onPhotoLinkClick(link: PhotoLink)
    }
}
