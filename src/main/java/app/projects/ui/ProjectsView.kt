package app.projects.ui

import adapter.AdapterItem
import app.qr.selection.QrSelectionState
import app.listitems.FilterListener
import app.presenter.View2
import java.util.UUID
import net.cydalio.app.lib.DeepLinkTarget
import net.cydalio.models.lib.FatProject

/**
 * Screen contract for the project list; also receives filter callbacks through FilterListener.
 */
interface ProjectsView : View2, FilterListener {
  fun showEmptyState()
  fun showProjectDetails(
    selectedProjectId: UUID,
    projectName: String,
    externalId: String
  )
  fun showProjectCount(count: Long)
  fun showMessage(text: String)
  fun showItems(adapterItems: List<AdapterItem<*>>)
  fun showEntity(fatProject: FatProject, entityData: DeepLinkTarget.DeepLinkEntity)
  fun showExportOptions(outputType: QrSelectionState.MultiProjectResult)
  /**
   * Shows the refreshing state of the list.
   */
  fun showRefreshing()
}
