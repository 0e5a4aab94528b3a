/*
 * Saves the id of the first visible row in a Bundle, and after a restore scrolls back to the row
 * with that id once the adapter holds it. Storing the id rather than the position keeps the target
 * valid if rows were added, removed or reordered in between. create registers the instance as a
 * data observer. Each data change then retries restoreScrollPosition until one match is found,
 * after which the restored flag stops further attempts. Both saving and scrolling require a
 * LinearLayoutManager.
 */
package net.cydalio.app.ui.mvpViews.lib

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.BundleHelper
import app.adapter.DelegateAdapter
import adapter.AdapterItem
import adapter.AdapterItem.ItemId
import app.mvp.savedstate.SavedStateView

class RecyclerViewScrollStateRestorer private constructor(private val recyclerView: RecyclerView, private val adapter: DelegateAdapter) :
        RecyclerView.AdapterDataObserver(), SavedStateView.StateCallbacks {

    /**
     * Set to true once and never cleared, so a later onRestoreState on the same instance will not
     * scroll again.
     */
    private var restored = false

    /**
     * Null for layout managers that do not derive from LinearLayoutManager. In that case nothing
     * is saved and no scroll happens.
     */
    private val linearLayoutManager: LinearLayoutManager?
        get() {
            val layoutManager = recyclerView.layoutManager
            return if (layoutManager is LinearLayoutManager) {
                layoutManager
            } else {
                null
            }
        }

    private var pendingId: ItemId<*>? = null

    /**
     * Guards against null, negative and past-the-end positions. For example,
     * findFirstVisibleItemPosition gives -1 on an empty list, and this method turns that into
     * null.
     */
    private fun getItemAtPosition(pos: Int?): AdapterItem<*>? {
        if (pos == null) {
            return null
        }

        if (pos < 0) {
            return null
        }

        if (pos >= adapter.itemCount) {
            return null
        }

        return adapter.getItemAt(pos)
    }

    /**
     * Returns at once when no id was restored. Ids are compared by equality, and if ids repeat,
     * the first matching position wins.
     */
    private fun restoreScrollPosition() {
        val savedId = pendingId ?: return

        if (!restored) {
            // on data sets change, try to restore the scroll position
            val match = (0 until adapter.itemCount).firstOrNull {
                val id = getItemAtPosition(it)?.getId()
                id == savedId
            }

            // With no match, restored stays false and the next data change event tries again.
            if (match != null) {
                restored = true

                val layoutManager = linearLayoutManager
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(match)
                }
            }
        }
    }

    /**
     * The type is read first and picks how the value key is decoded. A missing type yields a null
     * pendingId. A missing long value becomes LongId(Long.MIN_VALUE).
     */
    override fun onRestoreState(savedState: Bundle) {
        val typeIndex = BundleHelper.getSerializable(savedState, idTypeKey) as IdType?

        val idType = when (typeIndex) {
            IdType.UUID -> BundleHelper.getUuid(savedState, idValueKey)?.let {
                ItemId.UuidId(it)
            }
            IdType.STRING -> BundleHelper.getString(savedState, idValueKey)?.let {
                ItemId.StringId(it)
            }
            // Unlike the UUID and STRING cases, this always produces an id, even when the value is
            // absent.
            IdType.LONG -> ItemId.LongId(BundleHelper.getLong(savedState, idValueKey, Long.MIN_VALUE))
            null -> null
        }

        pendingId = idType
    }

    /**
     * The value and its type go under two separate keys. With no visible item neither key is
     * written, so a later restore finds no type and sets no pending id.
     */
    override fun onSaveState(bundle: Bundle) {
        val linearLayoutManager = linearLayoutManager
        val pos = linearLayoutManager?.findFirstVisibleItemPosition()
        val firstVisibleItem = getItemAtPosition(pos)

        var idType: IdType? = null
        when (val itemId = firstVisibleItem?.getId()) {
            is ItemId.StringId -> {
                BundleHelper.putString(bundle, idValueKey, itemId.value)
                idType = IdType.STRING
            }
            is ItemId.LongId -> {
                BundleHelper.putLong(bundle, idValueKey, itemId.value)
                idType = IdType.LONG
            }
            is ItemId.UuidId -> {
                BundleHelper.putUuid(bundle, idValueKey, itemId.value)
                idType = IdType.UUID
            }
            null -> {}
        }

        if (idType != null) {
            BundleHelper.putSerializable(bundle, idTypeKey, idType)
        }
    }

    /**
     * All six observer callbacks funnel into the same retry, whatever kind of change occurred.
     */
    override fun onChanged() {
        restoreScrollPosition()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        restoreScrollPosition()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        restoreScrollPosition()
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        restoreScrollPosition()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        restoreScrollPosition()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        restoreScrollPosition()
    }

    companion object FACTORY {
        /**
         * The keys are fixed per class, so one Bundle can hold the state of only one restorer. The
         * value key holds all three id kinds, not only text.
         */
        private val idTypeKey = RecyclerViewScrollStateRestorer::class.qualifiedName + "#id_type_key"
        private val idValueKey = RecyclerViewScrollStateRestorer::class.qualifiedName + "#id_text_key"

        /**
         * Creates a [RecyclerViewScrollStateRestorer] instance with given parameters.
         *
         * @param recyclerView View related with the restorer
         * @param adapter      Adapter whose data changes are handled for scroll positioning.
         * @return A new RecyclerViewScrollStateRestorer
         */
        fun create(recyclerView: RecyclerView, adapter: DelegateAdapter): RecyclerViewScrollStateRestorer {
            val recyclerViewScrollStateRestorer = RecyclerViewScrollStateRestorer(recyclerView, adapter)
            // Registering here is what drives the restore, so instances must come from create; the
            // constructor is private.
            adapter.registerAdapterDataObserver(recyclerViewScrollStateRestorer)
            return recyclerViewScrollStateRestorer
        }
    }

    /**
     * Stored as a Serializable so that onRestoreState knows which typed getter to use.
     */
    private enum class IdType {
        LONG, STRING, UUID
    }
}
