/*
 * Lists what the database module needs from its host: one ModelAdapter for each model type stored
 * in a column, plus a date formatter. Each adapter is typed by the model it serves.
 * DatabaseModuleDependenciesImpl supplies all of the adapters from a single Moshi-backed adapter.
 */
package net.cydalio.db

import net.cydalio.db.lib.ModelAdapter
import net.cydalio.models.DeviceUser
import net.cydalio.models.FileToBeCached
import net.cydalio.models.BelmeTia
import net.cydalio.models.RfiPlan
import net.cydalio.models.SubmittalAction
import net.cydalio.models.UserNotification
import net.cydalio.models.WeatherCondition
import net.cydalio.models.lib.GeoData
import net.cydalio.models.lib.TilesPackageInfo
import org.joda.time.format.DateTimeFormatter

interface DatabaseModuleDependencies {
    val dataRegionsAdapter: ModelAdapter<DeviceUser.DataRegions>
    val floorplanDataAdapter: ModelAdapter<UserNotification.Data.Floorplan>
    val formDataAdapter: ModelAdapter<UserNotification.Data.Form>
    val formDueDateDataAdapter: ModelAdapter<UserNotification.Data.FormDueDate>
    val geoDataAdapter: ModelAdapter<GeoData>
    val belmeTiaKeyColumnAdapter: ModelAdapter<BelmeTia.Key>
    /**
     * The only member that is not a ModelAdapter; the implementation takes it straight from its
     * constructor.
     */
    val localDateFormatter: DateTimeFormatter
    val rfiPlanDataAdapter: ModelAdapter<RfiPlan.Data>
    val sheetInfoAdapter: ModelAdapter<FileToBeCached.SheetInfo>
    val simpleDataAdapter: ModelAdapter<UserNotification.Data.Simple>
    val submittalActionContentAdapter: ModelAdapter<SubmittalAction.Content>
    val taskDataAdapter: ModelAdapter<UserNotification.Data.Task>
    val tilesPackageInfoAdapter: ModelAdapter<TilesPackageInfo>
    val weatherConditionDataAdapter: ModelAdapter<WeatherCondition.Data>
}
