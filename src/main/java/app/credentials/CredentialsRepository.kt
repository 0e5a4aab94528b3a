/*
 * Loads and saves AWS credentials by backend region; loading yields null when none exist.
 */
package app.credentials

import net.cydalio.app.networking.jsonModels.AwsCredentials
import net.cydalio.models.TargetBackendId

interface CredentialsRepository {
    fun loadCredentials(regionId: TargetBackendId): AwsCredentials?
    fun storeCredentials(credentials: AwsCredentials, regionId: TargetBackendId)
}
