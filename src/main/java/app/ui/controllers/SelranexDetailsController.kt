package app.ui.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.SelranexDetailsBinding
import app.data.loaders.SelranexActionsPresenter
import app.data.loaders.SelranexAttachmentsLoader
import app.data.loaders.SelranexPresenter
import app.prefs.BundleHelper
import app.presenters.SelranexDetailPresenter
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
import net.cydalio.app.ui.models.fromSelranexAttachment
import net.cydalio.app.ui.mvpViews.SelranexDetailView
import net.cydalio.models.SelranexAttachment
import rx.Scheduler

/**
 * Shows one selranex's details, actions and attachments, and forwards name edits and close
 * requests to the host or the base controller.
 */
class SelranexDetailsController(args: Bundle) : ArgsController<SelranexDetailsController.Host>(Host::class, args) ,
    SelranexDetailView.SelranexDetailListener {
  interface Host {
    val appBarIconManager: ToolbarActions
    fun updateSelranexName(selranexId: UUID, selranexName: String?, projectId: UUID)
  }

  /**
   * Both ids are required; a bundle not built by newInstance throws here with a
   * NullPointerException.
   */
  override val projectId: UUID = BundleHelper.getUuid(args, KEY_PROJECT_ID)!!
  private val selranexId: UUID = BundleHelper.getUuid(args, KEY_SELRANEX_ID)!!

  private fun createMvpView(viewBinding: SelranexDetailsBinding): SelranexDetailView {

    return SelranexDetailView(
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
  private fun createPresenter(mvpView: SelranexDetailView, currentUserId: Long): SelranexDetailPresenter {
    val itemFactory = appContext
    val presenter = SelranexDetailPresenter(itemFactory, mvpView, appComponent.syncManager.dateFormatter)
    val daoContainer = appComponent.daos
    val fileUploader = appComponent.fileUploader
    // All three loaders share this single db scheduler and the main thread for delivery.
    val dbScheduler = QueryFactory.createDbScheduler(fileUploader)
    val mainThread: Scheduler = appComponent.config.mainThread()

    presenter.addListener(
        SelranexPresenter(
            selranexId,
            projectId,
            daoContainer.getSelranexDao(),
            appComponent.logger,
            dbScheduler,
            mainThread,
            WeakReference(presenter)
        )
    )

    // The actions and attachments loaders mirror the ones on the actions screen, so both screens
    // read the same data sources.
    presenter.addListener(
        SelranexActionsPresenter(
            projectId,
            selranexId,
            appComponent.logger,
            daoContainer.getSelranexActionDao(),
            dbScheduler,
            mainThread,
            WeakReference(presenter)
        )
    )

    presenter.addListener(
        SelranexAttachmentsLoader(
            projectId,
            selranexId,
            daoContainer.getSelranexAttachmentDao(),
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

  override fun onAttachmentSelected(selranexAttachment: SelranexAttachment) {
    // Selection is ignored when no activity is attached.
    val appCompatActivity = activity ?: return

    ImageFileOpener.openFile(
        WeakReference(appCompatActivity),
        projectId,
        FileInfoImpl.fromSelranexAttachment(
            selranexAttachment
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

  override fun onSelranexNameSelected(selranexName: String?) {
    // The rename is only forwarded; with no host attached it is dropped, and the selranex id and
    // project id go along so the host can find the item.
    host?.updateSelranexName(selranexId, selranexName, projectId)
  }

  override fun onCloseRequested() {
    router.popController(this)
  }

  companion object Factory {
    private val KEY_SELRANEX_ID = "${SelranexDetailsController::class.qualifiedName}.selranex_id_key"
    private val KEY_PROJECT_ID = "${SelranexDetailsController::class.qualifiedName}.project_id_key"

    /**
     * The argument order here is selranex id then project id, unlike the actions controller,
     * which puts the name between them.
     */
    fun newInstance(selranexId: UUID, projectId: UUID): SelranexDetailsController {

      val bundle = Bundle()
      BundleHelper.putUuid(bundle, KEY_SELRANEX_ID, selranexId)
      BundleHelper.putUuid(bundle, KEY_PROJECT_ID, projectId)
      return SelranexDetailsController(
          bundle
      )
    }
  }
}
