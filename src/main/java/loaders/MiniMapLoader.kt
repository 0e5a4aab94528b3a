package loaders

import app.events.EventBus
import app.fields.MiniMap
import app.fields.Pin
import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.LazyQuerySource
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.FloorplanDao
import net.cydalio.db.daos.SheetDao
import net.cydalio.db.daos.TaskDao
import net.cydalio.models.Task
import rx.Scheduler
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Loads the plan a task is pinned on (its floorplan, latest active sheet and the task's pin) and hands it to a weakly
 * held listener; null when the task is not pinned on a plan or the plan has no active sheet.
 */
class MiniMapLoader(
    private val taskId: UUID,
    private val projectId: UUID,
    private val taskDao: TaskDao,
    private val floorplanDao: FloorplanDao,
    private val sheetDao: SheetDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<out Listener>
) : ControllerBoundScreen<MiniMap?>() {

    interface Listener {
        fun onMiniMapLoaded(miniMap: MiniMap?)
        fun onMiniMapLoadFailed(throwable: Throwable)
    }

    override fun createController(): LoaderController {
        val datum = taskDao.buildQueryDatumForFatTask(taskId)
        val query = LazyQuerySource {
            val fatTask = datum.query.invoke()
            val floorplanId = fatTask?.task?.floorplanId
            if (fatTask == null || floorplanId == null || fatTask.task.taskType == Task.TaskType.FREE) null
            else {
                val floorplan = floorplanDao.findById(floorplanId)
                val sheet = sheetDao.findLatestActiveSheetFor(floorplanId)
                if (floorplan == null || sheet == null) null
                else MiniMap(floorplan, sheet, Pin(fatTask, isHighlighted = true, isColorful = true))
            }
        }
        return LoaderFactory.createController(
            query,
            this,
            QueryListenerFactory.buildListeners(datum, projectId, eventBus),
            loadOnScheduler,
            observeOnScheduler
        )
    }

    override fun onNext(t: MiniMap?) {
        listenerWr.get()?.onMiniMapLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listenerWr.get()?.onMiniMapLoadFailed(throwable)
    }
}
