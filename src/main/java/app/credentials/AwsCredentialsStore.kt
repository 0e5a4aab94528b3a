/*
 * Keeps temporary AWS credentials (an access key pair, a session token and an expiry) for each
 * backend region in private SharedPreferences, acting as a CredentialsRepository. Every read and
 * write goes through preferencesFor, which maps a region to its own file or to null. Unsupported
 * regions therefore load nothing and drop writes silently. Expiry is stored as epoch milliseconds
 * and rebuilt as a DateTime on load.
 */
package app.credentials

import android.content.Context
import android.content.SharedPreferences
import net.cydalio.app.lib.AppContext
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.jsonModels.AwsCredentials
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

class AwsCredentialsStore(private val appContext: AppContext) : CredentialsRepository {

    // Each supported region keeps its credentials in its own preferences file; other regions have none.
    private fun preferencesFor(regionId: TargetBackendId): SharedPreferences? {
        val target = TargetBackend.fromId(regionId)
        return when {
            target.id == TargetBackend.US.id -> appContext.appContext.getSharedPreferences("net.cydalio.us_aws_credentials_prefs", Context.MODE_PRIVATE)
            target.id == TargetBackend.EU.id -> appContext.appContext.getSharedPreferences("net.cydalio.eu_aws_credentials_prefs", Context.MODE_PRIVATE)
            else -> null
        }
    }

    override fun loadCredentials(regionId: TargetBackendId): AwsCredentials? {
        val prefs = preferencesFor(regionId) ?: return null

        val accessKeyId = prefs.getString("access_key_id", null)
        val secretAccessKey = prefs.getString("secret_access_key", null)
        val sessionToken = prefs.getString("session_token", null)
        // A missing expiry reads as -1, so the check below can reject it.
        val expiresAt = prefs.getLong("expires_at", -1L)

        // Any missing or empty string, or an expiry of zero or less, yields null, so a partly
        // written or cleared file never produces partial credentials.
        if (accessKeyId.isNullOrEmpty() || secretAccessKey.isNullOrEmpty() || sessionToken.isNullOrEmpty() || expiresAt <= 0) {
            return null
        }

        return AwsCredentials(
            accessKeyId = accessKeyId,
            secretAccessKey = secretAccessKey,
            sessionToken = sessionToken,
            expiresAt = DateTime(expiresAt)
        )
    }

    override fun storeCredentials(credentials: AwsCredentials, regionId: TargetBackendId) {
        val prefs = preferencesFor(regionId) ?: return
        // All four keys go into one editor and are committed together by apply, which updates
        // memory at once and writes to disk asynchronously.
        val editor = prefs.edit()
            .putString("access_key_id", credentials.accessKeyId)
            .putString("secret_access_key", credentials.secretAccessKey)
            .putString("session_token", credentials.sessionToken)
            .putLong("expires_at", credentials.expiresAt.millis)
        editor.apply()
    }

    /**
     * Not part of the repository contract; it wipes both region files, so later loads return null.
     */
    fun clearCredentials() {
        preferencesFor(TargetBackendId.US)?.edit()?.clear()?.apply()
        preferencesFor(TargetBackendId.EU)?.edit()?.clear()?.apply()
    }

    companion object
}
