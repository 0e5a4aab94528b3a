/*
 * Keeps a rate-limit end time in private shared preferences, so it persists across restarts;
 * callers set the end time and later ask whether it is still in the future.
 */
package app.sync2

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import net.cydalio.app.lib.AppContext
import org.joda.time.DateTime

class RateLimitPrefs(private val appContext: AppContext) : RateLimitStore {
	
	companion object {
		private const val PREFERENCE_FILE_KEY = "rate_limit_shared_pref_name"
		private const val RATE_LIMIT_EXPIRY_TIME_KEY = "rate_limit_till_in_ms_key"
		/**
		 * Sentinel returned when no end time has been stored.
		 */
		private const val NO_RATE_LIMITS = -1L
	}
	
	private val prefs: SharedPreferences
		get() = appContext.appContext.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE)
	
	override fun setRateLimitTill(dateTime: DateTime) {
		prefs.edit {
			putLong(RATE_LIMIT_EXPIRY_TIME_KEY, dateTime.millis)
		}
	}
	
	override fun isRateLimited(): Boolean {
		val rateLimitEndTime = prefs.getLong(RATE_LIMIT_EXPIRY_TIME_KEY, NO_RATE_LIMITS)
		// Example: an end time one second ahead reports limited; once the clock passes it, not.
		return if (rateLimitEndTime == NO_RATE_LIMITS) false
		else rateLimitEndTime > System.currentTimeMillis()
	}
}
