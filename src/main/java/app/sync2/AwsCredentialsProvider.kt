/*
 * Returns AWS credentials for one backend region, reusing the stored copy unless it is missing or
 * near expiry. In that case, if the session allows, it fetches new credentials through the auth
 * API, stores them and reads them back.
 */
package app.sync2

import app.credentials.AwsCredentialsStore
import app.credentials.CredentialsRepository
import net.cydalio.app.exceptions.CouldNotAcquireAwsCredentials
import net.cydalio.app.exceptions.NoOneIsSignedInException
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.networking.exceptions.UnauthorizedUserException
import net.cydalio.app.networking.jsonModels.AwsCredentials
import net.cydalio.models.TargetBackendId

class AwsCredentialsProvider(
	private val appContext: AppContext,
	private val awsCredentialsPrefs: CredentialsRepository = AwsCredentialsStore(appContext),
	private val currentUserManager: SessionUserStore,
	private val regionId: TargetBackendId,
	private val usersApi: AuthApi,
	private val userAuthorizationManager: AuthSession,
) {
	companion object {
		// Credentials expiring within the next 10 minutes are treated as stale.
		private val AwsCredentials.shouldAcquireNewCredentialsFromServer: Boolean
			get() {
				// Example: credentials expiring five minutes from now fall below now plus 600000
				// ms, so they count as stale.
				val nowPlusBuffer = System.currentTimeMillis() + 600000
				return expiresAt.millis < nowPlusBuffer
			}
	}
	
	private val needsSignIn: Boolean
		get() = with(currentUserManager) {
			// Sign-in is needed when the user id is missing, the user is signed out, or the token
			// expired.
			getUser()?.id == null || !isSignedIn() || userAuthorizationManager.isAuthTokenExpired
		}
	
	private fun fetchCredentials(regionId: TargetBackendId): AwsCredentials {
		return usersApi.getAwsCredentials(regionId)
	}
	
	fun getCredentials(): AwsCredentials {
		try {
			val storedCredentials = awsCredentialsPrefs.loadCredentials(regionId)
			return when {
				storedCredentials == null || storedCredentials.shouldAcquireNewCredentialsFromServer -> {
					if (needsSignIn) {
						throw NoOneIsSignedInException()
					}
					
					val credentials = fetchCredentials(regionId)
					awsCredentialsPrefs.storeCredentials(credentials, regionId)
					// The stored copy is read back after saving; a null result becomes
					// CouldNotAcquireAwsCredentials.
					awsCredentialsPrefs.loadCredentials(regionId)
						?: throw CouldNotAcquireAwsCredentials("Even after acquiring from the server, the credentials are missing!!")
				}
				
				else -> storedCredentials
			}
		} catch (ex: UnauthorizedUserException) {
			// The token carried by the exception is saved before rethrowing, so callers still see
			// the failure.
			userAuthorizationManager.setAuthToken(ex.authToken)
			throw ex
		}
	}
}
