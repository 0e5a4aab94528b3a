/*
 * Shows a grid of models grouped under folder headers, built in Compose and handed out as a
 * classic View. Each time the content is composed it reads the presenter's state, draws a header
 * or a model entry for each item, and sends clicks back to the presenter: toggling a folder,
 * loading a model, or toggling all folders from the toolbar. Folder selection is loaded on resume
 * and saved on pause. Errors, the invalid-model dialog, download progress and two confirm dialogs
 * are drawn from state flags, and dismissing a dialog goes to dismissDialogs. The name of the last
 * clicked model is kept so the progress dialog can show it.
 */
package app.bim

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.LifecycleOwner
import adapter.AdapterItem
import adapter.ItemInfo
import adapter.isSameViewTypeAndClass
import app.compose.helpers.ObserveLifeCycleEvents
import app.compose.helpers.dimenResource
import app.compose.helpers.stringResource
import app.compose.ui.launchSnackbarMessage
import app.fields.Folder2
import app.ui.compose.ConfirmDialog
import app.ui.compose.GridUi
import app.ui.compose.LocalFilesCacher
import app.ui.compose.LocalImageFetcher
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.FwGrid
import image.ImageFetcher
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.compose.dialogs.ProgressDialog
import net.cydalio.models.lib.BimWithVersionAndFolder

/**
 * The presenter supplies state and handles folder and load actions; the callback only receives the
 * toolbar menu click; folderItemInfo decides which grid items are folder headers.
 */
class BimUiComponent(
    private val bimViewDelegate: BimsTabPresenter,
    private val bimViewCallback: BimViewCallback,
    private val imageFetcher: ImageFetcher,
    private val filesCacher: FilesCacher,
    private val swipeRefreshManager: SwipeRefreshManager,
    private val folderItemInfo: ItemInfo<Folder2>,
) : ViewFactory {

    /**
     * Each call builds a new ComposeView whose content reads from the same presenter, so separate
     * views share its state.
     */
    override fun createView(context: Context): View {
        return ComposeView(context).apply {
            setContent {
                val viewState = bimViewDelegate.getState()
                val items = viewState.list
                // Holds null until the download progress flow first emits; the State object itself
                // goes to ProgressDialog.
                val downloadProgress = viewState.downloadProgressFlow.collectAsState(null)
                // rememberSaveable keeps the clicked file name across configuration changes such
                // as rotation, which also changes the column count, so the progress message keeps
                // its name.
                val pendingFileName: MutableState<String> = rememberSaveable {
                    mutableStateOf("")
                }

                // Lifecycle observers are only attached when the context is itself a
                // LifecycleOwner; otherwise folders are neither loaded on resume nor saved on
                // pause.
                val lifecycleOwner = LocalContext.current as? LifecycleOwner
                if (lifecycleOwner != null) {
                    ObserveLifeCycleEvents(
                        onResume = { bimViewDelegate.loadSelectedFolders() },
                        onPause = { bimViewDelegate.saveFolders() },
                        lifecycleOwner = lifecycleOwner,
                    )
                }

                val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
                // Example: in portrait there is 1 column, so headers and models each take a full
                // row; in landscape there are 2 columns, headers span both and models sit two to a
                // row.
                val columns = if (isPortrait) 1 else 2
                // The toolbar's menu click goes to the callback's onConfirm and its sort click
                // toggles every folder through the presenter.
                FwGrid(
                    appBar = {
                        BimToolbar(
                            onMenuClick = bimViewCallback::onConfirm,
                            onSortClick = bimViewDelegate::toggleAllFolders,
                        )
                    },
                    gridUi = GridUi(
                        list = items,
                        itemContent = { position, adapterItem ->
                            val folderBimCounts = this@BimUiComponent.bimViewDelegate.getState().folderIdToBimsCountMap
                            when (val adapterItemModel = adapterItem.getItem()) {
                                is Folder2 -> {
                                    val folderId = adapterItemModel.folderId
                                    // Folders with no entry in the count map show a count of 0
                                    // rather than failing.
                                    val bimCount = folderId?.let { folderBimCounts[it] } ?: 0
                                    // The header is drawn collapsed when the presenter reports the
                                    // folder inactive, and a click toggles that same folder id, so
                                    // the two stay in step.
                                    val isFolderActive = this@BimUiComponent.bimViewDelegate.isFolderActive(folderId)
                                    BimSectionHeader(
                                        folderInfo = FolderInfo(
                                            folderViewModel = adapterItemModel,
                                            count = bimCount,
                                            collapsed = !isFolderActive,
                                            typeString =
                                                stringResource(R.string.fw_models)
                                                    .lowercase(),
                                        ),
                                        index = position,
                                        bimList = items,
                                        onClick = {
                                            this@BimUiComponent.bimViewDelegate.toggleFolder(
                                                adapterItemModel.folderId
                                            )
                                        },
                                    )
                                }

                                is BimWithVersionAndFolder -> {
                                    // The image fetcher and files cacher reach the entry through
                                    // composition locals, scoped to this entry alone rather than
                                    // the whole grid.
                                    CompositionLocalProvider(
                                        LocalImageFetcher provides this@BimUiComponent.imageFetcher,
                                        LocalFilesCacher provides this@BimUiComponent.filesCacher,
                                    ) {
                                        // On click the name is stored before loadBim is called, so
                                        // the progress dialog that follows can show it.
                                        BimEntryComposable(
                                            name = adapterItemModel.bimName,
                                            bimVersionStatus = adapterItemModel.bimVersionStatus,
                                            thumbUrl = adapterItemModel.glbThumbFileUrl,
                                            bimViewType = adapterItemModel.glbMeshCount,
                                            onClick = {
                                                pendingFileName.writeFileName(adapterItemModel.bimName)
                                                bimViewDelegate.loadBim(adapterItemModel)
                                            },
                                        )
                                    }
                                    // The spacer follows every model entry inside the same grid
                                    // cell, adding vertical gap below each thumbnail.
                                    Spacer(Modifier.height(dimenResource(R.dimen.fw_bim_thumb_grid_spacing)))
                                }

                                else -> Unit
                            }
                        },
                        columns = GridCells.Fixed(columns),
                        // folder headers take the whole row
                        span = { index, item ->
                            val span = if (item.matchesFolderItem()) GridItemSpan(columns) else GridItemSpan(1)
                            span
                        },
                        gridState = rememberLazyGridState(),
                    ),
                    swipeRefresh = swipeRefreshManager,
                    scaffoldContent = {
                        launchSnackbarMessage(viewState.error, it)
                        HandleInvalidBimModel(
                            viewState.invalidDialogState,
                            this@BimUiComponent.bimViewDelegate::dismissDialogs,
                        )

                        ProgressDialog(
                            progress = downloadProgress,
                            message = stringResource(R.string.fw_downloading_with_filename, pendingFileName.readFileName()),
                            onDismiss = this@BimUiComponent.bimViewDelegate::dismissDialogs,
                        )

                        if (viewState.showLoadOptimizedModelDialog) {
                            // Confirming this dialog calls onRetry on the presenter to reload;
                            // cancelling only dismisses dialogs.
                            val optimizationTitle = stringResource(R.string.fw_3d_model_reload_optimized_title)
                            val optimizationMessage = stringResource(R.string.fw_3d_model_reload_optimized_desc)
                            val optimizationConfirm = stringResource(R.string.fw_reload)
                            val optimizationCancel = stringResource(R.string.fw_cancel)
                            ConfirmDialog(
                                content = optimizationMessage,
                                title = optimizationTitle,
                                onConfirm = this@BimUiComponent.bimViewDelegate::onRetry,
                                onDismiss = this@BimUiComponent.bimViewDelegate::dismissDialogs,
                                confirmButton = optimizationConfirm,
                                dismissButton = optimizationCancel,
                            )
                        }

                        if (viewState.showModelTooComplexDialog) {
                            // This dialog has just a confirm button, and confirming it only
                            // dismisses the dialogs.
                            val tooComplexTitle = stringResource(R.string.fw_error_model_too_complex)
                            val tooComplexMessage = stringResource(R.string.fw_error_model_too_complex_content)
                            val ok = stringResource(android.R.string.ok)
                            ConfirmDialog(
                                content = tooComplexMessage,
                                title = tooComplexTitle,
                                onConfirm = this@BimUiComponent.bimViewDelegate::dismissDialogs,
                                confirmButton = ok,
                                dismissButton = null,
                            )
                        }
                    },
                )
            }
        }
    }

    /**
     * Reads the saved file name for the progress dialog message.
     */
    private fun MutableState<String>.readFileName() = this.value

    /**
     * Stores the name of the clicked model, which triggers recomposition of readers such as the
     * progress dialog.
     */
    private fun MutableState<String>.writeFileName(value: String) {
        this.value = value
    }

    /**
     * Treats an item as a folder header when folderItemInfo reports the same view type and class;
     * the grid's span uses this to stretch headers across all columns.
     */
    private fun AdapterItem<*>.matchesFolderItem() = this@BimUiComponent.folderItemInfo.isSameViewTypeAndClass(this)
}
