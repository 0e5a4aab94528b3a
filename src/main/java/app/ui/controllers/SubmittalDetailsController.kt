package app.ui.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.SelranexDetailsBinding
import app.data.loaders.SubmittalActionsPresenter
import app.data.loaders.SubmittalAttachmentsLoader
import app.data.loaders.SubmittalPresenter
import app.prefs.BundleHelper
import app.presenters.SubmittalDetailPresenter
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
import net.cydalio.app.ui.mvpViews.SubmittalDetailView
import net.cydalio.models.SubmittalAttachment
import rx.Scheduler

/**
 * Shows one submittal's details, actions and attachments, and forwards name edits and close
 * requests to the host or the base controller.
 */
class SubmittalDetailsController(args: Bundle) : ArgsController<SubmittalDetailsController.Host>(Host::class, args) ,
    SubmittalDetailView.SubmittalDetailListener {
  interface Host {
    val appBarIconManager: ToolbarActions
    fun updateSubmittalName(submittalId: UUID, submittalName: String?, projectId: UUID)
  }

  /**
   * Both ids are required; a bundle not built by newInstance throws here with a
   * NullPointerException.
   */
  override val projectId: UUID = BundleHelper.getUuid(args, KEY_PROJECT_ID)!!
  private val submittalId: UUID = BundleHelper.getUuid(args, KEY_SUBMITTAL_ID)!!

  private fun createMvpView(viewBinding: SelranexDetailsBinding): SubmittalDetailView {

    return SubmittalDetailView(
        projectId,
        host?.appBarIconManager ?: NoOpToolbarCallbacks.Instance,
        appComponent.eventTracker,
        viewBinding,
        WeakReference(this)
    )
  }

  /**
   * currentUserId is passed in by the caller but not used in building the presenter.
   */
  private fun createPresenter(mvpView: SubmittalDetailView, currentUserId: Long): SubmittalDetailPresenter {
    val itemFactory = appContext
    val presenter = SubmittalDetailPresenter(itemFactory, mvpView, appComponent.syncManager.dateFormatter)
    val daoContainer = appComponent.daos
    val fileUploader = appComponent.fileUploader
    // All three loaders share this single db scheduler and the main thread for delivery.
    val dbScheduler = QueryFactory.createDbScheduler(fileUploader)
    val mainThread: Scheduler = appComponent.config.mainThread()

    presenter.addListener(
        SubmittalPresenter(
            submittalId,
            projectId,
            daoContainer.getSubmittalDao(),
            appComponent.logger,
            dbScheduler,
            mainThread,
            WeakReference(presenter)
        )
    )

    // The actions and attachments loaders mirror the ones on the actions screen, so both screens
    // read the same data sources.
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
    get() = "SelranexDetailsController"

  override fun createView(
      inflater: LayoutInflater,
      container: ViewGroup
  ): View {
    val viewBinding = SelranexDetailsBinding.inflate(
        LayoutInflater.from(container.context),
        container,
        false
    )

    return viewBinding.root
  }

  override fun onAttach(view: View) {
    super.onAttach(view)
    setupLoader(view as ViewGroup)
    val viewbinding = SelranexDetailsBinding.bind(view)
    val mvpView = createMvpView(viewbinding)

    // The presenter is rebuilt on every attach with fresh loaders and a new view bound to the
    // current root.
    attachPresenter(createPresenter(mvpView, currentUserId))
  }

  override fun onAttachmentSelected(submittalAttachment: SubmittalAttachment) {
    // Selection is ignored when no activity is attached.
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

  override fun onSubmittalNameSelected(submittalName: String?) {
    // The rename is only forwarded; with no host attached it is dropped, and the submittal id and
    // project id go along so the host can find the item.
    host?.updateSubmittalName(submittalId, submittalName, projectId)
  }

  override fun onCloseRequested() {
    router.popController(this)
  }

  companion object Factory {
    private val KEY_SUBMITTAL_ID = "${SubmittalDetailsController::class.qualifiedName}.selranex_id_key"
    private val KEY_PROJECT_ID = "${SubmittalDetailsController::class.qualifiedName}.project_id_key"

    /**
     * The argument order here is submittal id then project id, unlike the actions controller,
     * which puts the name between them.
     */
    fun newInstance(submittalId: UUID, projectId: UUID): SubmittalDetailsController {

      val bundle = Bundle()
      BundleHelper.putUuid(bundle, KEY_SUBMITTAL_ID, submittalId)
      BundleHelper.putUuid(bundle, KEY_PROJECT_ID, projectId)
      return SubmittalDetailsController(
          bundle
      )
    }
  }
}
