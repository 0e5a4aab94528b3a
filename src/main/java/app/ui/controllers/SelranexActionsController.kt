package app.ui.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.SelranexActionsBinding
import app.data.loaders.SelranexActionsPresenter
import app.data.loaders.SelranexAttachmentsLoader
import app.prefs.BundleHelper
import app.presenters.SelranexListPresenter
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
import net.cydalio.app.ui.mvpViews.SelranexActionsView
import net.cydalio.models.SelranexAttachment
import rx.Scheduler

/**
 * Lists the actions and attachments of one selranex and opens an attachment when it is selected.
 */
class SelranexActionsController(args: Bundle) : ArgsController<SelranexActionsController.Host>(Host::class, args), SelranexActionsView.AttachmentListener {
  interface Host {
    val settings: ToolbarActions
  }

  /**
   * requireNotNull fails with an IllegalArgumentException when the controller is built if the
   * project or selranex id is missing.
   */
  override val projectId: UUID = requireNotNull(BundleHelper.getUuid(args, KEY_PROJECT_ID))
  private val selranexId: UUID = requireNotNull(BundleHelper.getUuid(args, KEY_SELRANEX_ID))
  /**
   * The name is optional; null is stored and read back as is and passed straight to the view.
   */
  private val selranexName: String? = BundleHelper.getString(args, KEY_SELRANEX_NAME)

  private fun createMvpView(viewBinding: SelranexActionsBinding): SelranexActionsView {

    return SelranexActionsView(
        viewBinding,
        host?.settings ?: NoOpToolbarCallbacks.Instance,
        selranexName,
        WeakReference(this)
    )
  }

  private fun createPresenter(mvpView: SelranexActionsView): SelranexListPresenter {
    val itemFactory = appContext
    val presenter = SelranexListPresenter(itemFactory, mvpView, appComponent.syncManager.dateFormatter)
    val daoContainer = appComponent.daos
    val fileUploader = appComponent.fileUploader
    // The actions loader and the attachments loader share one db scheduler here, unlike the sheet
    // screen, which creates one per loader.
    val dbScheduler = QueryFactory.createDbScheduler(fileUploader)

    val mainThread: Scheduler = appComponent.config.mainThread()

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


  override fun onAttachmentSelected(selranexAttachment: SelranexAttachment) {
    // With no activity, for example after detaching, the selection is silently dropped.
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

  companion object Factory {
    /**
     * Keys use the qualified class name plus a dot suffix, so they are distinct from other
     * controllers' keys.
     */
    private val KEY_SELRANEX_ID = "${SelranexActionsController::class.qualifiedName}.selranex_id_key"
    private val KEY_SELRANEX_NAME =
        "${SelranexActionsController::class.qualifiedName}.selranex_name_key"
    private val KEY_PROJECT_ID = "${SelranexActionsController::class.qualifiedName}.project_id_key"

    fun newInstance(
        selranexId: UUID,
        selranexName: String?,
        projectId: UUID
    ): SelranexActionsController {
      val bundle = Bundle()

      BundleHelper.putUuid(bundle, KEY_SELRANEX_ID, selranexId)
      // putString is given a possibly null name; the getter above accepts null in return.
      BundleHelper.putString(bundle, KEY_SELRANEX_NAME, selranexName)
      BundleHelper.putUuid(bundle, KEY_PROJECT_ID, projectId)
      return SelranexActionsController(bundle)
    }
  }
}
