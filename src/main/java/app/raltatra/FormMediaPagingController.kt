/*
 * Screen controller that pages through a record value's media attachments in a toolbar pager.
 * newInstance packs four ids into a Bundle, and the constructor reads them back. When the UI
 * attaches, the controller builds a FormMediaPagingView, a FormMediaPresenter over that view, and
 * a FormMediaAttachmentsLoader that feeds the presenter. It also supplies the message the
 * presenter shows when loading fails.
 */
package app.raltatra

import android.os.Bundle
import app.raltatra.FormMediaPagingController.ControllerListener
import app.raltatra.FormMediaPresenter.ErrorMessageProvider
import app.prefs.BundleHelper
import app.ui.hyperlink.ToolbarPagerScreen
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.QueryFactory

class FormMediaPagingController constructor(args: Bundle) : UiController<ControllerListener, ToolbarPagerScreen>(ControllerListener::class, args), ErrorMessageProvider {
    /**
     * Each id is read with !!, so a Bundle missing any of the four keys throws
     * NullPointerException at construction; newInstance writes all four.
     */
    override val projectId: UUID = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
    private val recordValueId: UUID = BundleHelper.getUuid(args, RECORD_VALUE_ID_KEY)!!
    private val recordInputValueId: UUID = BundleHelper.getUuid(args, RECORD_INPUT_VALUE_ID_KEY)!!
    private val startWithFileWithId: UUID = BundleHelper.getUuid(args, START_FILE_ID_KEY)!!

    interface ControllerListener

    companion object {
        /**
         * Each key is prefixed with the class's qualified name, as in "<qualified
         * name>#project_id_key".
         */
        private val CLASS_NAME = FormMediaPagingController::class.qualifiedName
        private val PROJECT_ID_KEY = CLASS_NAME + "#project_id_key"
        private val START_FILE_ID_KEY = CLASS_NAME + "#start_with_file_with_id_key"
        private val RECORD_VALUE_ID_KEY = CLASS_NAME + "#record_value_id_key"
        private val RECORD_INPUT_VALUE_ID_KEY = CLASS_NAME + "#record_input_value_id_key"

        fun newInstance(projectId: UUID, recordValueId: UUID, recordInputValueId: UUID, startWithFileWithId: UUID): FormMediaPagingController {
            val args = Bundle()
            BundleHelper.putUuid(args, RECORD_VALUE_ID_KEY, recordValueId)
            BundleHelper.putUuid(args, RECORD_INPUT_VALUE_ID_KEY, recordInputValueId)
            BundleHelper.putUuid(args, PROJECT_ID_KEY, projectId)
            BundleHelper.putUuid(args, START_FILE_ID_KEY, startWithFileWithId)
            return FormMediaPagingController(args)
        }
    }

    override val controllerName: String get() {
        return "RaltaTraPagingController"
    }

    private fun createMvpView(ui: ToolbarPagerScreen): FormMediaPresenter.FormMediaView {
        return FormMediaPagingView(ui, this, snackbarPresenter(), this.startWithFileWithId, this.recordInputValueId)
    }

    private fun createPresenter(mvpView: FormMediaPresenter.FormMediaView): FormMediaPresenter {
        val formMediaPresenter = FormMediaPresenter(mvpView, getPresenterDeps(), this)
        // The loader queries on a scheduler over the database executor, delivers on the main
        // thread and holds the presenter only weakly; it is registered with the presenter through
        // addListener.
        val listener = FormMediaAttachmentsLoader(projectId, this.recordValueId, getDatabase().formSectionRecordInputValueDao, getEventBus(), QueryFactory.createDbScheduler(getDbExecutor()), getSchedulers().mainThread()!!, WeakReference(formMediaPresenter))
        formMediaPresenter.addListener(listener)
        return formMediaPresenter
    }

    override fun getErrorMessage(): String {
        return getString(R.string.fw_could_not_load_media_attachments)
    }

    /**
     * Each attach builds a fresh view, presenter and loader chain.
     */
    override fun onUiAttached(ui: ToolbarPagerScreen) {
        attachPresenter(createPresenter(createMvpView(ui)))
    }

    override fun createUi(): ToolbarPagerScreen {
        return ToolbarPagerScreen()
    }
}
