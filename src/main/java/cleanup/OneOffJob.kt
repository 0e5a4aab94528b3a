package cleanup

import android.content.Context
import android.content.SharedPreferences
import net.cydalio.app.lib.AppContext

/**
 * Any migration or fixes that need to be run, but should only be deployed once.
 */
abstract class OneOffJob(appContext: AppContext) {
    /**
     * A job's completion flag is stored under its jobName, so renaming a job makes it run again.
     */
    private val preferences: SharedPreferences = appContext.appContext.getSharedPreferences("net.cydalio.app.one_off_jobs", Context.MODE_PRIVATE)

    abstract val jobName: String

    abstract fun run()

    /**
     * The flag is written only after run returns; if run throws, the job is retried next time.
     */
    fun runOnce() {
        if (!preferences.getBoolean(jobName, false)) {
            run()
            preferences.edit().putBoolean(jobName, true).apply()
        }
    }

    companion object {
        const val VERSION = 8
    }
}
