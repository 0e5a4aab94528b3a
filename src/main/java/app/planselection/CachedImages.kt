/*
 * Holds a screen's choice of two plan sheets to compare, in one Compose-observed
 * PlanSheetSelectionUiState that every method reads and replaces through getState and setState.
 * Plan and sheet picks go to the navigator, held by weak reference, so a call does nothing once it
 * is gone. Sheet loads go through SheetLoadHelper with one cancellable listener per side. The
 * first plan shown fills both sides, then compareSheets hands both sheets to resChecker, whose
 * onResult reports an error or sends both selections to the navigator.
 */
package app.planselection

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import app.BaseApp
import app.presenter.ExtendedView
import dialogs.PlanPickerDialog2
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.plans.compare.SheetLowAndHighResChecker
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.mvpViews.lib.SheetLoadHelper
import net.cydalio.models.Sheet
import net.cydalio.models.lib.Plan

internal class CachedImages(
  appComponent: AppComponent,
  private val context: Context,
  private val appBarIconManager: ToolbarActions,
  private val controllerWeakRef: WeakReference<PlanSheetSelectionNavigator>
) : ExtendedView, PlanSheetSelectionView, SheetLowAndHighResChecker.Callback {
  private val sheetLoadHelper = SheetLoadHelper(appComponent)
  private val resChecker =
      SheetLowAndHighResChecker(
          appComponent.twoLevelCache, appComponent.filesCacher, appComponent.config, this)
  /**
   * One listener per side lets a new load cancel the old one. The field also holds the only strong
   * reference, since SheetLoadHelper gets just a WeakReference.
   */
  private var latestListener: LatestLoadListener? = null
  private var secondListener: SecondLoadListener? = null
  /**
   * Null until showMaxFreshSheets is called; it is only ever assigned there.
   */
  private var pendingCount: Int? = null

  private val state = mutableStateOf(PlanSheetSelectionUiState())

  companion object {
    /** True while the device has no active network; the document viewer's export menu reads it. */
    val isOffline: Boolean
      get() = !BaseApp.appComponent.workQueue.isConnected()
  }

  fun getState(): PlanSheetSelectionUiState = state.value

  fun setState(newState: PlanSheetSelectionUiState) {
    state.value = newState
  }

  /**
   * Acts only while no primary floorplan is set. The primary side loads the plan's latest sheet
   * and the secondary side the same plan's second-latest sheet.
   */
  override fun showPlan(plan: Plan) {
    if (getState().primaryFloorplan == null) {
      updateFirstPlan(plan)
      loadPlanWithType(plan, SheetLoadHelper.LoadType.SECOND_LATEST)
    }
  }

  /**
   * resChecker receives this object as its callback. The processing state is cleared first. With
   * all four of floorplans and sheets set, success sends both ids and names to the navigator;
   * otherwise nothing is sent.
   */
  override fun onResult(success: Boolean) {
    setState(getState().copy(loadingState = LoadingState.None))
    if (!success) {
      setState(
          getState().copy(
              message = SelectionMessage.Text(
                  context.getString(R.string.fw_sheet_could_not_be_compared_as_not_synced))))
    } else if (success) {
      val fp1 = getState().primaryFloorplan
      val s1 = getState().primarySheet
      val fp2 = getState().secondaryFloorplan
      val s2 = getState().secondarySheet

      if (fp1 != null && s1 != null && fp2 != null && s2 != null) {
        controllerWeakRef.get()?.onSelectionChanged(
            fp1.id, s1.id, fp1.name,
            fp2.id, s2.id, fp2.name)
      }
    }
  }

  override fun showMaxFreshSheets(count: Int) {
    pendingCount = count
    maybeClearWarning()
  }

  fun onAppBarIconTap() {
    appBarIconManager.reset()
  }

  /**
   * Does nothing unless both sheets are chosen. A sheet missing its tile base URL, package URL or
   * tile size gets the low-res message instead of a check. Otherwise the processing text stays
   * until onResult sets loadingState back to None.
   */
  fun compareSheets() {
    val s1 = getState().primarySheet
    val s2 = getState().secondarySheet
    if (s1 != null && s2 != null) {
      if (hasTileData(s1) && hasTileData(s2)) {
        setState(
            getState().copy(
                loadingState = LoadingState.Failed(context.getString(R.string.fw_processing_sheets))))
        resChecker.checkSheets(listOf(s1, s2))
      } else {
        setState(
            getState().copy(
                message = SelectionMessage.Text(
                    context.getString(R.string.fw_sheet_could_not_be_compared_as_low_res))))
      }
    }
  }

  fun pickFirstPlan() {
    controllerWeakRef.get()?.pickPlan(
        null, getState().primaryFloorplan?.id, object : PlanPickerDialog2.PlanPickerCallback {
      override fun onPlanSelected(plan: Plan) {
        updateFirstPlan(plan)
      }
    })
  }

  /**
   * Returns silently when there is no primary floorplan, it has no id, or the navigator is gone.
   */
  fun pickFirstSheet() {
    val fp = getState().primaryFloorplan ?: return
    val id = fp.id ?: return
    val controller = controllerWeakRef.get() ?: return
    controller.pickFloorplanSheet(id, getState().primarySheet?.id) { sheet ->
      updateFirstSheet(sheet)
    }
  }

  fun pickSecondPlan() {
    controllerWeakRef.get()?.pickPlan(
        null, getState().secondaryFloorplan?.id, object : PlanPickerDialog2.PlanPickerCallback {
      override fun onPlanSelected(plan: Plan) {
        // A plan picked here loads its latest sheet, while showPlan loads the second-latest.
        loadPlanWithType(plan, SheetLoadHelper.LoadType.LATEST)
      }
    })
  }

  fun pickSecondSheet() {
    val fp = getState().secondaryFloorplan ?: return
    val id = fp.id ?: return
    val controller = controllerWeakRef.get() ?: return
    controller.pickFloorplanSheet(id, getState().secondarySheet?.id) { sheet ->
      updateSecondSheet(sheet)
    }
  }

  fun clearMessage() {
    setState(getState().copy(message = SelectionMessage.None))
  }

  private fun updateFirstPlan(plan: Plan) {
    setState(getState().copy(primaryFloorplan = plan.floorplanInfo))
    // Cancelling first stops a slower, earlier load for this side from overwriting the newer
    // plan's sheet.
    latestListener?.cancel()
    latestListener = LatestLoadListener()
    sheetLoadHelper.loadSheet(plan, SheetLoadHelper.LoadType.LATEST, WeakReference(latestListener))
  }

  private fun loadPlanWithType(plan: Plan, loadType: SheetLoadHelper.LoadType) {
    setState(getState().copy(secondaryFloorplan = plan.floorplanInfo))
    secondListener?.cancel()
    secondListener = SecondLoadListener()
    sheetLoadHelper.loadSheet(plan, loadType, (WeakReference(secondListener)))
  }

  private fun updateFirstSheet(sheet: Sheet) {
    setState(getState().copy(primarySheet = sheet))
  }

  private fun updateSecondSheet(sheet: Sheet) {
    setState(getState().copy(secondarySheet = sheet))
  }

  private fun hasTileData(sheet: Sheet): Boolean =
      sheet.tilesBaseUrl != null && sheet.tilesPackageUrl != null && sheet.tileSize != null

  /**
   * Clears the secondary side only when both sides hold the same plan id and the count is exactly
   * 1. For example, plan 7 on both sides with count 1 leaves only the primary side; count 2 or
   * different ids change nothing. It runs when the count arrives and after a second-latest load
   * completes.
   */
  private fun maybeClearWarning() {
    val fp1 = getState().primaryFloorplan
    val fp2 = getState().secondaryFloorplan
    val hasFreshSheet = pendingCount != null
    if (fp1 != null && fp2 != null && hasFreshSheet && fp1.id == fp2.id && pendingCount == 1) {
      // Reset secondary when same plan
      setState(getState().copy(
          secondaryFloorplan = null,
          secondarySheet = null
      ))
    }
  }

  private inner class LatestLoadListener : SheetLoadHelper.Callback {
    private var cancelled = false

    override fun onSheetLoaded(sheet: Sheet, plan: Plan, loadType: SheetLoadHelper.LoadType) {
      if (!cancelled) {
        updateFirstSheet(sheet)
      }
    }

    fun cancel() {
      cancelled = true
    }
  }

  private inner class SecondLoadListener : SheetLoadHelper.Callback {
    private var cancelled = false

    override fun onSheetLoaded(sheet: Sheet, plan: Plan, loadType: SheetLoadHelper.LoadType) {
      if (!cancelled) {
        updateSecondSheet(sheet)
        // Only the second-latest load started by showPlan triggers the same-plan check; LATEST
        // loads from pickSecondPlan do not.
        if (loadType == SheetLoadHelper.LoadType.SECOND_LATEST) {
          maybeClearWarning()
        }
      }
    }

    fun cancel() {
      cancelled = true
    }
  }
}
