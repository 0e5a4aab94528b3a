/*
 * Models the context a sheet view is hosted in as a closed set of states, and each state carries
 * the SheetMvpViewCallback the view reports edits to. The app bar state adds toolbar actions and a
 * purpose, the compare state carries a SheetView, and the paging state adds a ChangeSheetCallback.
 * Because the class is sealed, a when used as an expression over it must cover every state, so
 * adding a state forces each such when to be updated.
 */
package net.cydalio.app.features.user.project.plans.sheet

import java.util.UUID
import net.cydalio.app.features.user.project.plans.paging.SheetMvpView as PagingMvpView
import app.ui.callbacks.BaseDismissListener
import app.ui.callbacks.MapCropListener
import app.ui.callbacks.SheetCropListener
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.widgets.views.sheetView.SheetView
import sheetview.MapCropListener as TaskBubbleCallback

sealed class SheetViewState {
    abstract val sheetMvpViewCallback: SheetMvpViewCallback

    class AppBarSheetState(
        override val sheetMvpViewCallback: SheetMvpViewCallback,
        val appBarIconManager: ToolbarActions,
        val purpose: AppBarPurpose,
    ) : SheetViewState() {
        sealed class AppBarPurpose {

            abstract val callback: BaseDismissListener

            abstract val projectCanUseForms: Boolean

            /**
             * Every purpose narrows callback to a subtype of BaseDismissListener, as overriding
             * the abstract val requires; code holding only an AppBarPurpose sees the base type.
             */
            data class SharePurpose(
                val floorplanId: UUID,
                val projectId: UUID,
                override val projectCanUseForms: Boolean,
                override val callback: SheetCropListener
            ) : AppBarPurpose()

            data class RfiPurpose(
                val rfiId: UUID,
                val floorplanId: UUID,
                override val projectCanUseForms: Boolean,
                override val callback: MapCropListener
            ) : AppBarPurpose()

            /**
             * TaskBubbleCallback is an import alias for sheetview.MapCropListener, a different
             * type from the app.ui.callbacks.MapCropListener used by RfiPurpose.
             */
            data class BubblePurpose(
                val taskId: UUID,
                override val projectCanUseForms: Boolean,
                override val callback: TaskBubbleCallback
            ) : AppBarPurpose()
        }
    }

    /**
     * As a data class it compares by sheetView and callback, while AppBarSheetState and
     * PagingSheetState are plain classes and compare by identity.
     */
    data class CompareSheetState(
        val sheetView: SheetView,
        override val sheetMvpViewCallback: SheetMvpViewCallback
    ) : SheetViewState()

    /**
     * PagingMvpView is an alias for the paging package's SheetMvpView, not the SheetMvpView of
     * this package.
     */
    class PagingSheetState(
        val callback: PagingMvpView.ChangeSheetCallback,
        override val sheetMvpViewCallback: SheetMvpViewCallback
    ) : SheetViewState()
}
