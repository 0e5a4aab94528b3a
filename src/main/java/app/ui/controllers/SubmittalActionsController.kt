package app.ui.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.SelranexActionsBinding
import app.data.loaders.SubmittalActionsPresenter
import app.data.loaders.SubmittalAttachmentsLoader
import app.prefs.BundleHelper
import app.presenters.SubmittalListPresenter
import app.ui.base.ArgsController
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.lib.ImageFileOpener
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.app.ui.models.fromSubmittalAttachment
import net.cydalio.app.ui.mvpViews.SubmittalActionsView
import net.cydalio.models.SubmittalAttachment
import rx.Scheduler

/**
 * Lists the actions and attachments of one submittal and opens an attachment when it is selected.
 */
class SubmittalActionsController(args: Bundle) : ArgsController<SubmittalActionsController.Host>(Host::class, args), SubmittalActionsView.AttachmentListener {
  interface Host {
    val settings: ToolbarActions
  }

  /**
   * requireNotNull fails with an IllegalArgumentException when the controller is built if the
   * project or submittal id is missing.
   */
  override val projectId: UUID = requireNotNull(BundleHelper.getUuid(args, KEY_PROJECT_ID))
  private val submittalId: UUID = requireNotNull(BundleHelper.getUuid(args, KEY_SUBMITTAL_ID))
  /**
   * The name is optional; null is stored and read back as is and passed straight to the view.
   */
  private val submittalName: String? = BundleHelper.getString(args, KEY_SUBMITTAL_NAME)

  private fun createMvpView(viewBinding: SelranexActionsBinding): SubmittalActionsView {

    return SubmittalActionsView(
        viewBinding,
        host?.settings ?: NoOpToolbarCallbacks.Instance,
        submittalName,
        WeakReference(this)
    )
  }

  private fun createPresenter(mvpView: SubmittalActionsView): SubmittalListPresenter {
    val itemFactory = appContext
    val presenter = SubmittalListPresenter(itemFactory, mvpView, appComponent.syncManager.dateFormatter)
    val daoContainer = appComponent.daos
    val fileUploader = appComponent.fileUploader
    // The actions loader and the attachments loader share one db scheduler here, unlike the sheet
    // screen, which creates one per loader.
    val dbScheduler = QueryFactory.createDbScheduler(fileUploader)

    val mainThread: Scheduler = appComponent.config.mainThread()

    presenter.addListener(
        SubmittalActionsPresenter(
            projectId,
            submittalId,
            appComponent.logger,
            daoContainer.getSubmittalActionDao(),
            dbScheduler,
            mainThread,
            WeakReference(presenter)
        )
    )

    presenter.addListener(
        SubmittalAttachmentsLoader(
            projectId,
            submittalId,
            daoContainer.getSubmittalAttachmentDao(),
            appComponent.logger,
            dbScheduler,
            mainThread,
            WeakReference(presenter)
        )
    )

    return presenter
  }

  private fun setupLoader(rootView: ViewGroup) {
    refreshController = SwipeRefreshController.FACTORY.createFromRootView(
        rootView,
        {
          loadData(projectId)
        }, projectId = projectId
    )
  }

  override val controllerName: String
    get() = "SelranexActionsController"

  override fun createView(
      inflater: LayoutInflater,
      container: ViewGroup
  ): View {
    // The binding is inflated from the container's context, so the passed inflater is unused.
    val viewBinding = SelranexActionsBinding.inflate(LayoutInflater.from(container.context), container, false)

    return viewBinding.root
    }



  override fun onAttach(view: View) {
    super.onAttach(view)
    setupLoader(view as ViewGroup)
    // The view is bound again on attach rather than keeping the binding from onCreateView, so
    // nothing holds views between attach cycles.
    val viewbinding = SelranexActionsBinding.bind(view)
    val mvpView = createMvpView(viewbinding)

    attachPresenter(createPresenter(mvpView))
  }


  override fun onAttachmentSelected(submittalAttachment: SubmittalAttachment) {
    // With no activity, for example after detaching, the selection is silently dropped.
    val appCompatActivity = activity ?: return

    ImageFileOpener.openFile(
        WeakReference(appCompatActivity),
        projectId,
        FileInfoImpl.fromSubmittalAttachment(
            submittalAttachment
        ),
        appContext,
        CacheDirectory.TEMP, twoLevelCache,
        daosProvider.projectUserDao,
        appComponent.userRepository,
        appComponent.httpClient,
        schedulers,
        toaster
    )
  }

  companion object Factory {
    /**
     * Keys use the qualified class name plus a dot suffix, so they are distinct from other
     * controllers' keys.
     */
    private val KEY_SUBMITTAL_ID = "${SubmittalActionsController::class.qualifiedName}.selranex_id_key"
    private val KEY_SUBMITTAL_NAME =
        "${SubmittalActionsController::class.qualifiedName}.selranex_name_key"
    private val KEY_PROJECT_ID = "${SubmittalActionsController::class.qualifiedName}.project_id_key"

    fun newInstance(
        submittalId: UUID,
        submittalName: String?,
        projectId: UUID
    ): SubmittalActionsController {
      val bundle = Bundle()

      BundleHelper.putUuid(bundle, KEY_SUBMITTAL_ID, submittalId)
      // putString is given a possibly null name; the getter above accepts null in return.
      BundleHelper.putString(bundle, KEY_SUBMITTAL_NAME, submittalName)
      BundleHelper.putUuid(bundle, KEY_PROJECT_ID, projectId)
      return SubmittalActionsController(bundle)
    }
  }
}
