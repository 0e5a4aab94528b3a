/*
 * Builds a searchable tag picker dialog. createTagPickerDialog gets a dialog and its content view
 * and builds a filterable list view over them. It then creates a ModelListPresenter fed by a tag
 * loader and a project user loader, and ties dialog and presenter together through a controller
 * handle. Selection state, tag creation and selection limits are not stored here:
 * TagPickerListener asks the caller's TagPickerCallback for each. TagPickerDataSource merges the
 * caller's initially active tags into every loaded tag map, so they appear even when loading does
 * not return them.
 */
package app.task.ui

import adapter.ItemInfo
import adapter.ItemInfoImpl
import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.data.loaders.TagsLoader
import app.dialog2.DialogControllerFactory
import app.dialog3.DialogHandle
import app.dialog2.DialogViewFactory
import app.markup2.PermissionGuard
import app.presenters.ClassTagProvider
import app.presenters.ModelListPresenter
import app.project.presenters.ProjectUserLoader
import app.ui.callbacks.ListableListener
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.ItemFilter
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.MapToSortedStoreTransformer
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.mvpViews.FilterableListView
import net.cydalio.app.ui.mvpViews.ListMvpView
import net.cydalio.collections.SortedStore
import net.cydalio.models.EntityTag
import net.cydalio.models.ProjectUser
import java.lang.ref.WeakReference
import java.util.UUID

object TagPickerDialogFactory {

    /**
     * A single item type shared by the list view and the data source, so both agree on the view
     * type and the EntityTag class.
     */
    private val entityTagType = ItemInfoImpl(
        ClassTagProvider.viewType(), EntityTag::class.java
    )

    fun createTagPickerDialog(
        context: Context,
        currentUserId: Long,
        projectId: UUID,
        appComponent: AppComponent,
        initialActiveTags: Set<EntityTag>,
        callback: TagPickerCallback
    ): DialogHandle {

        // The pair holds the Dialog first and its content ViewGroup second.
        val dialogView = DialogViewFactory.createSearchableDialog(
            context, emptyStateContainsImage = false
        )
        val tagPicker = createTagPicker(
            dialogView.second, projectId, dialogView.first, appComponent, callback
        )
        // The presenter needs the finished picker as its view, so it is built after
        // createTagPicker.
        val tagPresenter =
            createTagPresenter(tagPicker, initialActiveTags, currentUserId, projectId, appComponent)

        return DialogControllerFactory.createPresenterController(dialogView.first, tagPresenter)
    }

    internal fun createTagPicker(
        view: ViewGroup,
        projectId: UUID,
        dialog: Dialog,
        appComponent: AppComponent,
        callback: TagPickerCallback
    ): ListMvpView<UUID, EntityTag> {
        // The resource ids set the empty-state texts for normal and search mode, the title and the
        // search hint.
        val listView = FilterableListView.Builder(
            entityTagType,
            ModelListPresenter.stringKeyType,
            emptyStateStringResource = R.string.fw_es_no_tags,
            searchModeEmptyStateStringResource = R.string.fw_es_no_tags_search_mode,
            titleStringResource = R.string.fw_tags,
            searchHintStringResource = R.string.fw_tag_name,
            rootView = view,
            fwSchedulers = appComponent.config
        )
        return ListMvpView(
            view,
            projectId,
            appComponent,
            listView,
            TagPickerListener(callback, appComponent, dialog)
        )
    }

    fun createTagPresenter(
        mvpView: ModelListPresenter.ModelListView,
        initialActiveTags: Set<EntityTag>,
        currentUserId: Long,
        projectId: UUID,
        appComponent: AppComponent
    ): ModelListPresenter<Map<UUID, EntityTag>, UUID, EntityTag> {
        val dataSource = TagPickerDataSource(initialActiveTags, appComponent)
        val presenter = ModelListPresenter(
            mvpView, true, appComponent.tagger, dataSource
        )
        // Both loaders hold the presenter only through a WeakReference. The project user loader
        // also takes the current user's id, queries on the database scheduler and delivers on the
        // main thread scheduler.
        presenter.addListener(
            TagsLoader(
                projectId, appComponent.logger, WeakReference(presenter)
            )
        )
        presenter.addListener(
            ProjectUserLoader(
                projectId,
                currentUserId,
                appComponent.daos.projectUserDao,
                appComponent.logger,
                QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                appComponent.config.mainThreadScheduler(),
                WeakReference(presenter)
            )
        )
        return presenter
    }

    interface TagPickerCallback {
        fun shouldDismissOnCreate(): Boolean
        fun onTagCreated(name: String)
        fun getMinSelections(): Int
        fun getMaxSelections(): Int
        fun isTagSelected(model: EntityTag): Boolean
        fun onTagToggled(tag: EntityTag)
    }

    /**
     * Supplies filtering, item type, labels and messages to ModelListPresenter.
     */
    private class TagPickerDataSource(
        private val initialActiveTags: Set<EntityTag>,
        private val appComponent: AppComponent
    ):
        ModelListPresenter.ModelListCallback<Map<UUID, EntityTag>, EntityTag> {
        override val modelSource: ItemFilter<EntityTag>
            get() = appComponent.tagger.matchersProvider.entityTagFilter()

        /**
         * Each read of this property builds a new transform. Initial tags are keyed by id and the
         * loaded map is added after them, so a loaded tag replaces an initial one with the same
         * id. Example: initial {A} with loaded {A', B} gives A' and B; initial {C} with loaded {B}
         * gives C and B.
         */
        override val adapterFactory: DeferredCall.Transform<Map<UUID, EntityTag>, SortedStore<EntityTag>>
            get() = object : DeferredCall.Transform<Map<UUID, EntityTag>, SortedStore<EntityTag>> {
                private val toStore = MapToSortedStoreTransformer.create(appComponent.tagger.sortedStoreEqualityDeciderProvider.entityTags)
                override fun apply(input: Map<UUID, EntityTag>) = toStore.apply(initialActiveTags.associateBy { it.id } + input)
            }

        override val itemFactory: ItemInfo<EntityTag>
            get() = entityTagType

        /**
         * Returns Allowed for every project user.
         */
        override fun getPermissionMessage(projectUser: ProjectUser): PermissionGuard.PermissionCheck {
            return PermissionGuard.PermissionCheck.Allowed
        }

        override val emptyMessage: String
            get() = appComponent.appContext.getString(R.string.fw_could_not_load_tags)

        override val createModelLabel: String
            get() = appComponent.appContext.getString(R.string.fw_new_tag)
    }

    /**
     * Keeps no selection state of its own; each query and toggle goes to the callback, so the list
     * shows whatever the callback reports.
     */
    class TagPickerListener(
        private val callback: TagPickerCallback,
        private val appComponent: AppComponent,
        private val dialog: Dialog
    ): ListableListener<EntityTag> {
        override fun isSelected(model: EntityTag): Boolean {
            return callback.isTagSelected(model)
        }

        override fun toggleSelection(model: EntityTag) {
            callback.onTagToggled(model)
        }

        override fun getTitle() = appComponent.appContext.getString(R.string.fw_tag_name)

        /**
         * When the callback asks for it, the dialog is dismissed before onTagCreated receives the
         * new name.
         */
        override fun setName(name: String) {
            if (callback.shouldDismissOnCreate()) {
                dialog.dismiss()
            }
            callback.onTagCreated(name)
        }

        /**
         * count comes from the callback's getMinSelections and position from its getMaxSelections.
         */
        override val count get() = callback.getMinSelections()

        override val position get() = callback.getMaxSelections()
    }
}
