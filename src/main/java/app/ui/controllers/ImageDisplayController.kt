/*
 * Shows one file's image in a controller whose arguments survive in a Bundle. newInstance writes
 * the project id, file info and cache directory under keys built from the class's qualified name,
 * and the constructor reads them back. createView inflates the layout. On attach, an
 * ImageDisplayMvpView is built from those arguments plus app-wide search config and formatters,
 * and is wrapped in a PlaceholderPresenter.
 */
package app.ui.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.prefs.BundleHelper
import app.presenters.PlaceholderPresenter
import app.ui.base.ArgsController
import app.ui.base.presenter
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.app.ui.mvpViews.ImageDisplayMvpView
import java.util.UUID

class ImageDisplayController : ArgsController<ImageDisplayController.Dependencies> {

  override val controllerName: String
    get() = "ImageDisplayController"

  override val projectId: UUID
  private val fileInfo: FileInfo
  private val cacheDirectory: CacheDirectory

  constructor(args: Bundle) : super(Dependencies::class, args) {
    // Each read uses !!, so a Bundle missing any of the three keys throws during construction
    // rather than later in onAttach.
    this.projectId = BundleHelper.getUuid(args, projectIdKey)!!
    this.fileInfo = BundleHelper.getParcelable(args, fileInfoKey)!! as FileInfo
    this.cacheDirectory = BundleHelper.getSerializable(args, cacheDirectoryKey)!! as CacheDirectory
  }

  override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
    return inflater.inflate(R.layout.fw_image_display, container, false)
  }

  private fun createMvpView(view: ViewGroup): ImageDisplayMvpView {
    // The config is read on each attach, so the cardboard-view flag follows whatever the search
    // index holds at that moment.
    val config = appComponent.searchIndex.getConfig()

    return ImageDisplayMvpView(view,
        fileInfo,
        cacheDirectory,
        imageLoader,
        dependencies?.getOptions() ?: NoOpToolbarCallbacks.instance,
        config.isCardboardViewEnabled,
        appComponent.syncManager.dateFormatter,
        appComponent.syncManager.timeFormatter)
  }

  override fun onAttach(view: View) {
    super.onAttach(view)

    val mvpView = createMvpView(view as ViewGroup)
    // A new view and presenter are built on every attach and replace the previous presenter.
    presenter = PlaceholderPresenter(mvpView)
  }

  /**
   * When no dependencies are present or getOptions returns null, the view falls back to
   * NoOpToolbarCallbacks.instance.
   */
  interface Dependencies {
    fun getOptions(): ToolbarActions?
  }

  companion object {

    private val qualifiedName = ImageDisplayController::class.qualifiedName

    /**
     * Keys join the qualified name and a suffix with "#", for example
     * "app.ui.controllers.ImageDisplayController#file_info_key", so they cannot collide with other
     * controllers' keys in a shared Bundle.
     */
    private val projectIdKey = "$qualifiedName#project_id_key"
    private val fileInfoKey = "$qualifiedName#file_info_key"
    private val cacheDirectoryKey = "$qualifiedName#cache_directory_key"

    fun newInstance(
        projectId: UUID, fileInfo: FileInfo, cacheDirectory: CacheDirectory): ImageDisplayController {
      val args = Bundle()

      BundleHelper.putUuid(args, projectIdKey, projectId)
      BundleHelper.putParcelable(args, fileInfoKey, fileInfo)
      BundleHelper.putSerializable(args, cacheDirectoryKey, cacheDirectory)

      return ImageDisplayController(args)
    }
  }
}
