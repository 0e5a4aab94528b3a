/*
 * Implements the module dependencies by returning one ModelAsJsonAdapter, built from the given
 * Moshi, under every model-specific adapter property. It stores the date formatter exactly as it
 * is passed in. Moshi is used only once, when the shared adapter is built at construction, and is
 * not kept afterwards.
 */
package net.cydalio.db

import com.squareup.moshi.Moshi
import net.cydalio.db.lib.ModelAdapter
import net.cydalio.db.lib.ModelAsJsonAdapter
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

class DatabaseModuleDependenciesImpl(
    moshi: Moshi, // Moshi instance to leverage for the ModelAsJsonAdapter
    override val localDateFormatter: DateTimeFormatter
) : DatabaseModuleDependencies {
    /**
     * Built once per instance, so every getter below returns this same object, whichever model
     * type it is cast to.
     */
    private val modelAsJsonAdapter: ModelAsJsonAdapter =
        ModelAsJsonAdapter(moshi)

    // One shared JSON adapter serves every model type.
    override val taskDataAdapter: ModelAdapter<UserNotification.Data.Task>
        get() = modelAsJsonAdapter as ModelAdapter<UserNotification.Data.Task>

    /**
     * The cast only changes the static type; generics are erased, so at runtime this returns the
     * very object taskDataAdapter returns.
     */
    override val floorplanDataAdapter: ModelAdapter<UserNotification.Data.Floorplan>
        get() = modelAsJsonAdapter as ModelAdapter<UserNotification.Data.Floorplan>

    override val formDataAdapter: ModelAdapter<UserNotification.Data.Form>
        get() = modelAsJsonAdapter as ModelAdapter<UserNotification.Data.Form>

    override val formDueDateDataAdapter: ModelAdapter<UserNotification.Data.FormDueDate>
        get() = modelAsJsonAdapter as ModelAdapter<UserNotification.Data.FormDueDate>

    override val belmeTiaKeyColumnAdapter: ModelAdapter<BelmeTia.Key>
        get() = modelAsJsonAdapter as ModelAdapter<BelmeTia.Key>

    override val rfiPlanDataAdapter: ModelAdapter<RfiPlan.Data>
        get() = modelAsJsonAdapter as ModelAdapter<RfiPlan.Data>

    override val simpleDataAdapter: ModelAdapter<UserNotification.Data.Simple>
        get() = modelAsJsonAdapter as ModelAdapter<UserNotification.Data.Simple>

    override val weatherConditionDataAdapter: ModelAdapter<WeatherCondition.Data>
        get() = modelAsJsonAdapter as ModelAdapter<WeatherCondition.Data>

    /**
     * GeoData and TilesPackageInfo come from models.lib but still share the same JSON adapter as
     * the notification payloads.
     */
    override val geoDataAdapter: ModelAdapter<GeoData>
        get() = modelAsJsonAdapter as ModelAdapter<GeoData>

    override val tilesPackageInfoAdapter: ModelAdapter<TilesPackageInfo>
        get() = modelAsJsonAdapter as ModelAdapter<TilesPackageInfo>

    override val sheetInfoAdapter: ModelAdapter<FileToBeCached.SheetInfo>
        get() = modelAsJsonAdapter as ModelAdapter<FileToBeCached.SheetInfo>

    override val submittalActionContentAdapter: ModelAdapter<SubmittalAction.Content>
        get() = modelAsJsonAdapter as ModelAdapter<SubmittalAction.Content>

    /**
     * Like every getter here, it runs on each access but is cheap, since it only returns the
     * existing field.
     */
    override val dataRegionsAdapter: ModelAdapter<DeviceUser.DataRegions>
        get() = modelAsJsonAdapter as ModelAdapter<DeviceUser.DataRegions>
}
