/*
 * Combines persisted-call storage for remote users with the authentication API.
 */
package sync

import app.sync2.AuthApi
import net.cydalio.models.remoteModels.RemoteUser

interface RemoteUserStore : PersistedCallStore<RemoteUser>, AuthApi
