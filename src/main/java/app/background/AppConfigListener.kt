/*
 * Reacts to app config changes by wiping the stored AWS credentials and choosing the upload bucket
 * from the config's structured-S3 flag. Factory.register attaches a new listener to an
 * AppConfigManager.
 */
package app.background

import app.config.AppConfigManager
import app.credentials.AwsCredentialsStore
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.UploadTargetBuilder
import net.cydalio.app.networking.jsonModels.AppConfig
import net.cydalio.logger.Lumber

class AppConfigListener(
    private val appContext: AppContext
) : AppConfigManager.AppConfigListener {

    companion object Factory {
        fun register(appConfigManager: AppConfigManager, appContext: AppContext) {
            appConfigManager.addListener(AppConfigListener(appContext))
        }
    }

    override fun onConfigChanged(appConfig: AppConfig) {
        // Credentials are cleared on every config change, whether or not the flag changed.
        clearAwsToken()
        UploadTargetBuilder.setUseUsEastBucket(appConfig.isStructuredS3Enabled)
    }

    private fun clearAwsToken() {
        AwsCredentialsStore(appContext).clearCredentials()
        Lumber.logger.debug("AwsToken cleared")
    }
}
