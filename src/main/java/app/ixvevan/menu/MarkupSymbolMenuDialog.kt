package app.ixvevan.menu

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.markup.lists.MarkupCategoryLoader
import app.markup.lists.MarkupCategorySymbolLoader
import app.markup.lists.MarkupSymbolLoader
import app.markup.lists.RecentlyUsedSymbolLoader
import app.ui.DeviceCheck
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.models.MarkupSymbol
import net.cydalio.widgets.components.MarkupInlayable

object MarkupSymbolMenuDialog {

    fun showDialog(context: Context,
                   appComponent: AppComponent,
                   projectId: UUID,
                   onSymbolSelected: (markupSymbol: MarkupSymbol, categoryName: String, uiComponent: MarkupInlayable) -> Unit
    ): DialogHandle {
        val (dialog, container) = DialogViewFactory.createInflatedDialog(
            context,
            R.layout.dialog_markup_symbol_menu,
            !DeviceCheck.isTablet(context))

        val window = dialog.window
        // Without dimming and with touches passed through, the plan behind the menu stays visible
        // and usable while it is open.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // Outside taps reach the window beneath instead of closing the menu, so it closes only
        // through cancel or dismiss.
        dialog.setCanceledOnTouchOutside(false)

        val markupSymbolMenuView = IxveVanMenuView(container, MarkupSymbolMenuDialogCallback(onSymbolSelected, dialog))
        val presenter = createPresenter(markupSymbolMenuView, appComponent, projectId)
        // The view needs the presenter, and the presenter needs the view, so the view is built
        // first and the presenter is attached afterwards.
        markupSymbolMenuView.setPresenter(presenter)
        return DialogControllerFactory.createPresenterController(dialog, presenter)
    }

    private fun createPresenter(mvpView: MarkupSymbolMenuView2,
                                appComponent: AppComponent,
                                projectId: UUID): MarkupSymbolMenuPresenterImpl {
        val presenter = MarkupSymbolMenuPresenterImpl(
            mvpView,
            appComponent.drawingTools
        )

        // With no signed-in user, 0 is used as the user id for recently used lookups.
        val userId = appComponent.userRepository.getUser()?.id ?: 0L
        val configAppContext = appComponent.config
        // This recently used loader is registered twice with identical arguments.
        presenter.addListener(RecentlyUsedSymbolLoader(userId,
                projectId,
                appComponent.daos,
                QueryFactory.createDbScheduler(appComponent.fileUploader),
                configAppContext.mainThreadScheduler(),
                appComponent.logger,
                WeakReference(presenter)))
        presenter.addListener(RecentlyUsedSymbolLoader(userId,
                projectId,
                appComponent.daos,
                QueryFactory.createDbScheduler(appComponent.fileUploader),
                configAppContext.mainThreadScheduler(),
                appComponent.logger,
                WeakReference(presenter)))
        presenter.addListener(MarkupSymbolLoader(appComponent.daos,
                QueryFactory.createDbScheduler(appComponent.fileUploader),
                configAppContext.mainThreadScheduler(),
                WeakReference(presenter),
                projectId))
        presenter.addListener(MarkupCategoryLoader(appComponent.daos,
                QueryFactory.createDbScheduler(appComponent.fileUploader),
                configAppContext.mainThreadScheduler(),
                WeakReference(presenter),
                projectId))
        // Unlike the other loaders, this one takes no project id.
        presenter.addListener(MarkupCategorySymbolLoader(appComponent.daos,
                QueryFactory.createDbScheduler(appComponent.fileUploader),
                configAppContext.mainThreadScheduler(),
                WeakReference(presenter)))

        return presenter
    }

    /**
     * Adapts the menu callbacks to the caller's lambda and the dialog that hosts the menu.
     */
    private class MarkupSymbolMenuDialogCallback(
            private val onSymbolSelected: (markupSymbol: MarkupSymbol, categoryName: String, uiComponent: MarkupInlayable) -> Unit,
            private val dialog: Dialog): MarkupSymbolMenuCallback {

        override fun onSelected(markupSymbol: MarkupSymbol, category: String, uiComponent: MarkupInlayable) {
            // Selecting a symbol does not close the dialog; closing happens only through cancel or
            // dismiss.
            onSymbolSelected(markupSymbol, category, uiComponent)
        }

        override fun cancel() {
            dialog.cancel()
        }

        override fun dismiss() {
            dialog.dismiss()
        }
    }
}
