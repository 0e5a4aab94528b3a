/*
 * SQLDelight database entry point that exposes the plan-text queries. Its companion returns the
 * schema and builds an instance from a driver and a column adapter for the plan text table.
 */
package plantext

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver
import plantext.db.newPlanTextDatabase
import plantext.db.planTextSchema
import planText.PlanText2
import planText.PlanTextQueries2

interface PlanTextDatabase : Transacter {
    val planTextQueries: PlanTextQueries2

    companion object {
        fun schema(): SqlDriver.Schema = PlanTextDatabase::class.planTextSchema()

        operator fun invoke(
            driver: SqlDriver,
            plan_textAdapter: PlanText2.Adapter
        ): PlanTextDatabase = PlanTextDatabase::class.newPlanTextDatabase(driver, plan_textAdapter)
    }
}
