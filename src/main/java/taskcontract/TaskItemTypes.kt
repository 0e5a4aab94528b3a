package taskcontract

import adapter.ItemInfo
import adapter.ItemInfoImpl
import app.fields.MiniMap
import app.fields.PinLink
import app.presenters.ClassTagProvider
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatTaskCheckItem

/**
 * View types of the task detail list, one per kind of row; bubbles of the current user ("own")
 * get their own types.
 */
object TaskItemTypes {
    val title: ItemInfo<String> = ItemInfoImpl(ClassTagProvider.provide(), String::class.java)
    val miniMap: ItemInfo<MiniMap> = ItemInfoImpl(ClassTagProvider.provide(), MiniMap::class.java)
    val relatedItem: ItemInfo<PinLink> = ItemInfoImpl(ClassTagProvider.provide(), PinLink::class.java)
    val checkItem: ItemInfo<FatTaskCheckItem> = ItemInfoImpl(ClassTagProvider.provide(), FatTaskCheckItem::class.java)
    val sectionHeader: ItemInfo<String> = ItemInfoImpl(ClassTagProvider.provide(), String::class.java)
    val eventBubble: ItemInfo<FatBubble> = bubbleType()
    val textBubble: ItemInfo<FatBubble> = bubbleType()
    val ownTextBubble: ItemInfo<FatBubble> = bubbleType()
    val photoBubble: ItemInfo<FatBubble> = bubbleType()
    val ownPhotoBubble: ItemInfo<FatBubble> = bubbleType()
    val fileBubble: ItemInfo<FatBubble> = bubbleType()
    val ownFileBubble: ItemInfo<FatBubble> = bubbleType()
    val videoBubble: ItemInfo<FatBubble> = bubbleType()
    val ownVideoBubble: ItemInfo<FatBubble> = bubbleType()
    val linkBubble: ItemInfo<FatBubble> = bubbleType()
    val ownLinkBubble: ItemInfo<FatBubble> = bubbleType()

    private fun bubbleType(): ItemInfo<FatBubble> = ItemInfoImpl(ClassTagProvider.provide(), FatBubble::class.java)
}
