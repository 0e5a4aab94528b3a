/*
 * Declares the contract for pushing one cached local file to remote storage using the given cache,
 * auth collaborators and bucket flag, returning whether the upload succeeded.
 */
package app.sync2

import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.models.FileToBeUploaded

interface FileUploader {
  /**
   * @return Boolean uploadSuccess : True upon successful uploads, False otherwise
   */
  fun uploadFile(
    appContext: AppContext,
    fileToBeUploaded: FileToBeUploaded,
    twoLevelCache: TwoLevelCache,
    usersApi: AuthApi,
    userAuthorizationManager: AuthSession,
    currentUserManager: SessionUserStore,
    useNewBucket: Boolean
  ): Boolean
}
