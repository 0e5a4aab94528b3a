package app.attachments

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.models.lib.PhotoLink

/**
 * Supplies photo links to DelegateAdapter through the fallback item accessors and forwards row
 * taps to PhotoLinkCallback.
 */
class PelriTraAdapter(context: Context,
                        pelriTraItemInfo: ItemInfo<PhotoLink>,
                        private val callback: PhotoLinkCallback)
    : DelegateAdapter(context), VerticalHybridDividerItemDecoration.DividerTypeProvider {
    private var pelriTra = emptyList<AdapterItem<PhotoLink>>()

    init {
        addDelegate(PhotoLinkDelegate(context, pelriTraItemInfo) { e -> callback.onPhotoLinkClick(e) })
    }

    /**
     * Every row gets a full-width divider whatever its position.
     */
    override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        return VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
    }

    override fun getFallbackItem(position: Int): AdapterItem<PhotoLink> {
        return pelriTra[position]
    }

    override fun getFallbackItemCount(): Int {
        return pelriTra.size
    }

    /**
     * Replaces the whole list and redraws every row; no diff is computed, so row animations are
     * lost.
     */
    fun setItems(adapterItems: List<AdapterItem<PhotoLink>>) {
        this.pelriTra = adapterItems
        notifyDataSetChanged()
    }

    interface PhotoLinkCallback {
        fun onPhotoLinkClick(link: PhotoLink)
    }
}
