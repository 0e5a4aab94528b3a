package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.dialog2.DialogControllerFactory
import app.dialog3.DialogHandle
import java.util.UUID
import net.cydalio.app.core.AppComponent
import net.cydalio.models.Sheet

/**
 * Lists the active sheets of one floorplan, newest version first as the sheet DAO orders them, and
 * reports the sheet the user picks for comparing.
 */
object SheetCompareDialog {

    fun interface SheetCompareCallback {
        fun onSheetSelected(sheet: Sheet)
    }

    fun showSheetCompare(
        context: Context,
        projectId: UUID,
        floorplanId: UUID,
        highlightSheetWithId: UUID?,
        appComponent: AppComponent,
        callback: SheetCompareCallback
    ): DialogHandle {
        val sheetDao = appComponent.daos.sheetDao
        val sheetsById = sheetDao.findSheetsInProject(projectId)
        val sheets = sheetDao.findActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(projectId)
            .get(floorplanId)
            .mapNotNull { sheetsById[it] }
        val labels = sheets.map { "${it.name} (v${it.version})" }.toTypedArray()
        val checked = sheets.indexOfFirst { it.id == highlightSheetWithId }

        val dialog = AlertDialog.Builder(context)
            .setSingleChoiceItems(labels, checked) { d, which ->
                callback.onSheetSelected(sheets[which])
                d.dismiss()
            }
            .create()
        return DialogControllerFactory.createController(dialog)
    }
}
