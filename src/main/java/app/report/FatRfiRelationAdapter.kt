package app.report

import adapter.ItemInfo
import android.content.Context
import app.thumbnails.RelationAdapter
import net.cydalio.models.lib.FatRfiRelation

/**
 * The RFIs related to an RFI; clicks go to the callback.
 */
class FatRfiRelationAdapter(context: Context,
                            relationItemInfo: ItemInfo<FatRfiRelation>,
                            callback: RelationAdapter.RelationClickListener) : FatRfiListAdapter(context) {

    init {
        addDelegate(RelationAdapter(context, relationItemInfo, callback))
    }
}
