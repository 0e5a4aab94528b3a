/*
 * Adds extensions on the PlanTextDatabase class reference that return the schema and build a
 * database instance from a driver and its adapter.
 */
package plantext.db

import com.squareup.sqldelight.db.SqlDriver
import plantext.PlanTextDatabase
import planText.PlanText2.Adapter as PlanTextAdapters
import kotlin.reflect.KClass

fun KClass<PlanTextDatabase>.planTextSchema(): SqlDriver.Schema = PlanTextDatabaseImpl.PlanTextSchema

fun KClass<PlanTextDatabase>.newPlanTextDatabase(driver: SqlDriver, planTextAdapter: PlanTextAdapters):
    PlanTextDatabase = PlanTextDatabaseImpl(driver, planTextAdapter)
