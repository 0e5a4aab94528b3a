/*
 * Opens a bottom sheet that shows and edits one inlayable item, and returns a controller handle
 * that wraps its presenter. showInlayableDialog inflates the layout and builds the MVP view, whose
 * edits flow through InlayableForwarder to the caller's InlayableListener. It then builds the
 * presenter and attaches loaders to it. A project-user loader is always attached. A second,
 * type-specific loader is attached only when hasLoadableDetails accepts the supplied inlayable and
 * the type is a hyperlink subtype. Loaders hold the presenter or the hyperlink adapter through
 * weak references, so they do not by themselves keep those objects reachable.
 */
package dialogs

import android.content.Context
import android.view.LayoutInflater
import app.binding.InlayableInfoBinding
import app.callbacks.HyperlinkListenerAdapter
import app.data.loaders.FloorplanHyperlinkPresenter
import app.data.loaders.HyperlinkAttachmentLoader
import app.data.loaders.HyperlinkFormLoader
import app.data.loaders.MarkupLoader
import app.data.loaders.MultiHyperlinkLoader2
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.fields.Inlayable
import app.dialog3.DialogHandle
import app.presenters.InlayableInfoPresenter
import app.project.presenters.ProjectUserLoader
import app.ui.callbacks.InlayableEditListener
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.mvpViews.InlayableView
import text.hasLoadableDetails

object InlayableDialog {
    fun showInlayableDialog(
        context: Context,
        currentUserId: Long,
        projectId: UUID,
        inlayableId: UUID,
        inlayableInfo: Inlayable? = null,
        isPhotoMarkup: Boolean = false,
        inlayableType: Inlayable.InlayableType2,
        appComponent: AppComponent,
        callback: InlayableListener,
    ) : DialogHandle {
        val binding = InlayableInfoBinding.inflate(LayoutInflater.from(context))
        // Caps the sheet at 80% of the screen height in pixels, truncated toward zero; a display
        // 2340 px tall gives a limit of 1872.
        val maxHeight = (context.resources.displayMetrics.heightPixels * 0.8f).toInt()
        val dialog =
            DialogViewFactory.createBottomSheet(context, binding.root, false, maxHeight)
        // The view is built first because the presenter takes it as a constructor argument.
        val mvpView = createMvpView(binding, appComponent, inlayableType, callback)
        val presenter = createPresenter(mvpView, currentUserId, projectId, inlayableId, inlayableInfo, isPhotoMarkup, inlayableType, appComponent)
        return DialogControllerFactory.createPresenterController(dialog, presenter)
    }

    private fun createMvpView(
        binding: InlayableInfoBinding,
        appComponent: AppComponent,
        inlayableType: Inlayable.InlayableType2,
        callback: InlayableListener,
    ): InlayableView {
        val dateFormatter = appComponent.syncManager.dateTimeFormatter()
        return InlayableView(binding, dateFormatter, InlayableForwarder(callback), inlayableType)
    }

    private fun createPresenter(
        mvpView: InlayableView,
        currentUserId: Long,
        projectId: UUID,
        inlayableId: UUID,
        inlayableInfo: Inlayable?,
        isPhotoMarkup: Boolean,
        inlayableType: Inlayable.InlayableType2,
        appComponent: AppComponent,
    ) : InlayableInfoPresenter {
        // These services are fetched from the component once and shared. Both the users loader and
        // whichever hyperlink loader is chosen run queries on dbScheduler and deliver results on
        // the main-thread resultScheduler.
        val eventBus = appComponent.logger
        val daosProvider = appComponent.daos
        val resultScheduler = appComponent.config.mainThread()
        val dbScheduler = QueryListenerFactory.createDbScheduler(appComponent.fileUploader)
        val messageProvider = InlayableStrings(appComponent.appContext)
        // inlayableInfo is optional and goes to the presenter unchanged. The same value decides
        // below whether a detail loader is added.
        val dialogPresenter = InlayableInfoPresenter(
            inlayableInfo,
            isPhotoMarkup,
            mvpView,
            currentUserId,
            messageProvider,
        )


        // Registered on the presenter for every inlayable type, so user data always loads. It
        // holds the presenter only weakly and reports back to it.
        val usersLoader = ProjectUserLoader(
            projectId,
            currentUserId,
            daosProvider.getProjectUserDao(),
            eventBus,
            dbScheduler,
            resultScheduler,
            WeakReference(dialogPresenter),
        )
        dialogPresenter.addListener(usersLoader)

        // When hasLoadableDetails rejects the inlayable, detail loading is skipped entirely and
        // the presenter keeps only the users loader.
        if (hasLoadableDetails(inlayableInfo)) {
            // Hyperlink loaders report to this adapter rather than straight to the presenter. The
            // adapter is built with the presenter so their results can reach it.
            val hyperlinkAdapter = HyperlinkListenerAdapter(
                appComponent.appContext,
                currentUserId,
                dialogPresenter,
            )
            // The outer when sends every hyperlink subtype to the nested when, which picks exactly
            // one loader per subtype. Most use the hyperlink DAO. Private markups use the markup
            // DAO plus the current user id, and multi-hyperlinks use the multi-hyperlink DAO.
            // Every non-hyperlink type yields null.
            val loader =  when (inlayableType) {
                is Inlayable.InlayableType2.HyperlinkType -> when (inlayableType) {
                    is Inlayable.InlayableType2.HyperlinkType.PrivateMarkupType -> {
                        val prefLoader = MarkupLoader(
                            inlayableId,
                            projectId,
                            currentUserId,
                            daosProvider.getMarkupDao(),
                            eventBus,
                            dbScheduler,
                            resultScheduler,
                            WeakReference(hyperlinkAdapter),
                        )
                        prefLoader
                    }
                    is Inlayable.InlayableType2.HyperlinkType.FileHyperlinkType.AttachmentType -> {
                        HyperlinkAttachmentLoader(
                            inlayableId,
                            projectId,
                            daosProvider.getHyperlinkDao(),
                            eventBus,
                            dbScheduler,
                            resultScheduler,
                            WeakReference(hyperlinkAdapter)
                        )
                    }
                    is Inlayable.InlayableType2.HyperlinkType.FileHyperlinkType.FormType2 ->
                        HyperlinkFormLoader(
                            inlayableId,
                            projectId,
                            daosProvider.getHyperlinkDao(),
                            eventBus,
                            dbScheduler,
                            resultScheduler,
                            WeakReference(hyperlinkAdapter),
                        )
                    is Inlayable.InlayableType2.HyperlinkType.FileHyperlinkType.FloorplanType ->
                        FloorplanHyperlinkPresenter(
                            inlayableId,
                            projectId,
                            daosProvider.getHyperlinkDao(),
                            eventBus,
                            dbScheduler,
                            resultScheduler,
                            WeakReference(hyperlinkAdapter)
                        )
                    is Inlayable.InlayableType2.HyperlinkType.MultiHyperlinkType -> {
                        MultiHyperlinkLoader2(
                            inlayableId,
                            projectId,
                            daosProvider.getMultiHyperlinkDao(),
                            eventBus,
                            dbScheduler,
                            resultScheduler,
                            WeakReference(hyperlinkAdapter),
                        )
                    }
                }
                else -> null
            }
            // With a null loader, the adapter goes unused and the presenter gets no loader
            // listener. Otherwise the loader is registered and the adapter becomes the presenter's
            // loader listener.
            if (loader != null) {
                dialogPresenter.addListener(loader)
                dialogPresenter.setLoaderListener(hyperlinkAdapter)
            }

        }
        return dialogPresenter
    }

    /**
     * Receives each edit made in the dialog, with one method per property. Every call carries the
     * edited item's id and type, so one listener can tell items apart.
     */
    interface InlayableListener {
        public fun onFillStateChanged(fillState: Boolean, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)
        public fun onTextChanged(text: String, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)
        public fun onThicknessChanged(thickness: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)
        public fun onOpacityChanged(opacity: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)
        public fun onColorChanged(color: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)
        public fun onRotationChanged(rotation: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)
        public fun onSizeChanged(size: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)

    }
    /**
     * Adapts the view's InlayableEditListener to InlayableListener by mapping each setX call to
     * the matching onXChanged and passing every argument through unchanged.
     */
    private class InlayableForwarder(
        private val listener: InlayableListener, ) : InlayableEditListener {
        override fun setFilled(fillState: Boolean, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
            listener.onFillStateChanged(fillState, inlayableId, inlayableType)
        }

        override fun setText(text: String, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
            listener.onTextChanged(text, inlayableId, inlayableType)
        }

        override fun setThickness(thickness: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
            listener.onThicknessChanged(thickness, inlayableId, inlayableType)
        }

        override fun setOpacity(opacity: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
            listener.onOpacityChanged(opacity, inlayableId, inlayableType)
        }

        override fun setColor(color: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
            listener.onColorChanged(color, inlayableId, inlayableType)
        }

        override fun setRotation(rotation: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
            listener.onRotationChanged(rotation, inlayableId, inlayableType)
        }

        override fun setSize(size: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
            listener.onSizeChanged(size, inlayableId, inlayableType)
        }
    }
    /**
     * Supplies the presenter's single error message, resolving the load-failure string resource
     * through AppContext on each call.
     */
    private class InlayableStrings(private val appContext: AppContext) :
        InlayableInfoPresenter.ErrorMessageProvider {
        override fun getErrorMessage(): String =
            appContext.getString(R.string.fw_could_not_load_requested_data)
    }
}
