/*
 * Shows a grid of a project's existing media in Compose so the user can check items to attach, up
 * to a limit. Selection, list and messages are read from the state holder's uiState, and changes
 * such as adding, clearing, restoring, errors and message dismissal go back through the holder.
 * The contract supplies the limit and receives either the confirmed selection or a cancel. Rows
 * mix section headers, which span the full width, with selectable media tiles that get their image
 * fetcher and file cacher from composition locals filled by the app component.
 */
package app.photos.ui

import android.content.Context
import android.view.View
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.compose.helpers.ImmutableSet
import app.compose.helpers.dimenResource
import app.compose.ui.launchSnackbarMessage
import app.ui.compose.FwSectionHeader
import app.ui.compose.GridUi
import app.ui.compose.LocalFilesCacher
import app.ui.compose.LocalImageFetcher
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.FwGrid
import attachments.MediaAttachmentsContract
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.app.ui.models.ExistingMedia

class ExistingPhotosComposeUi(
  private val appComponent: AppComponent,
  private val viewDelegate: ExistingPhotosStateHolder,
  private val swipeRefreshManager: SwipeRefreshManager,
  private val callback: MediaAttachmentsContract,
  private val projectId: UUID,
): ViewFactory {
  /**
   * Each call builds a new ComposeView, while the selection is held by viewDelegate rather than by
   * the view.
   */
  override fun createView(context: Context): View = ComposeView(context).apply {
    setContent {
      val photoSize = dimenResource(R.dimen.fw_photo_dimen)
      // Minimum cell width is the photo size plus spacing; with 100dp and 8dp, Adaptive(108dp)
      // fits 3 columns in 360dp, since 360/108 is about 3.3.
      val grid = photoSize.plus(dimenResource(R.dimen.fw_photo_grid_spacing))
      val uiState = viewDelegate.uiState
      val checkedFiles = uiState.checkedFilesSet
      // The limit is read from the contract on each composition and also passed to addCheckedFile,
      // so both sides check the same number.
      val maxFiles = callback.getTotalCount()
      val context = LocalContext.current
      // The text is formatted with the limit up front and is shown only when a tile reports that
      // the limit blocked a check.
      val errorMaxFileError = context.getString(R.string.fw_could_not_upload_more_than_n_images, maxFiles)
      // Tiles are flagged as at the limit once checkedCount reaches maxFiles; with a limit of 10,
      // the tenth checked item sets the flag for every tile.
      val checkedCount = checkedFiles.size
      // The saver hands a restored selection back to the state holder
      rememberSaveable(
        saver = ImmutableSet.saver(checkedFiles, viewDelegate::setCheckedFiles)
      ) { ImmutableSet<UUID>() }
      FwGrid(
        appBar = {
          ExistingPhotosToolbar(
            checkedFiles.isNotEmpty(),
            checkedCount,
            viewDelegate::clearCheckedFiles,
            { callback.showExistingMedia(uiState.list, checkedFiles) },
            onBack = callback::onCancel,
          )
        },
        gridUi = GridUi(
          gridState = rememberLazyGridState(),
          columns = GridCells.Adaptive(grid),
          list = uiState.list,
          itemContent = { _, item ->
            CompositionLocalProvider(
              LocalImageFetcher provides appComponent.viewportCache,
              LocalFilesCacher provides appComponent.filesCacher
            ) {
              // The when is a statement with no else, so elements that are neither type emit no
              // content.
              when (val listElement = item.getItem()) {
                is SectionHeader -> FwSectionHeader(
                  headerString = listElement.headerString,
                  count = listElement.tallyCount
                )
                is ExistingMedia -> GridItemContent({ projectId }, photoSize, listElement.thumbUrl, listElement, listElement.modelId in checkedFiles, checkedCount >= maxFiles, { viewDelegate.showError(errorMaxFileError) }, { viewDelegate.addCheckedFile(it, maxFiles) })
              }
            }
          },
          span = { _, item ->
            // Section headers take the whole row
            GridItemSpan(
              if (isSectionHeader(item.getItem())) maxLineSpan else 1
            )
          }
        ),
        swipeRefresh = swipeRefreshManager,
        snackbarHost = PhotosComposeUiSingletons.snackbarHostLambda,
        emptyState = PhotosComposeUiSingletons.emptyStateLambda,
        scaffoldContent = { state ->
          launchSnackbarMessage(message = uiState.message, scaffoldState = state, onDismiss = { viewDelegate.clearMessage() })
        }
      )
    }
  }

  /**
   * A null or non-header item returns false, so the span lambda gives it a single column.
   */
  private fun isSectionHeader(item: Any?) = item is SectionHeader
}
