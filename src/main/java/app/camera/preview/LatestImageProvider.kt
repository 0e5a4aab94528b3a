/*
 * Watches the device image store and reports the newest image to a LoadCallback as an open
 * read-only file descriptor. start creates a MediaObserverSubscribe. On subscription it registers
 * a ContentObserver on the images URI and emits the newest image at once, then again on each
 * change. Results skip an emission equal to the one before and reach the callback on the main
 * thread; errors are only logged. start always calls stop first, so this provider keeps at most
 * one observer registered.
 */
package app.camera.preview

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.ContentObserver
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import app.ui.FeatureFlags
import net.cydalio.logger.Lumber
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LatestImageProvider(private val context: Context, private val callback: LoadCallback) {

  interface LoadCallback {
    fun onDescriptorReady(fileDescriptor: ParcelFileDescriptor?)
  }

  private class CallbackSubscriber(private val callback: LoadCallback) : Subscriber<ParcelFileDescriptor>() {

    override fun onCompleted() {
      // Nothing to do
    }

    override fun onError(error: Throwable) {
      Lumber.logger.d(error)
    }

    /**
     * Null arrives when no image exists, so the callback must handle a missing descriptor.
     */
    override fun onNext(t: ParcelFileDescriptor?) {
      this.callback.onDescriptorReady(t)
    }

  }

  private class MediaObserverSubscribe(private val context: Context) : Observable.OnSubscribe<ParcelFileDescriptor> {

    private var observer: ContentObserver? = null

    @SuppressLint("Recycle")
    private fun emitLatest(subscriber: Subscriber<in ParcelFileDescriptor>) {
      // Get the ID of the latest image
      var latestImageId: Long? = null
      context.contentResolver
          .query(
              contentUri ,
              arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED),
              null,
              null,
              "${MediaStore.Images.Media.DATE_ADDED} DESC"
          )
          ?.use {
            // Rows are sorted by DATE_ADDED descending, so the first row is the newest image; an
            // empty result leaves latestImageId null.
            if (it.moveToNext()) {
              latestImageId = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
            }
          }

      // Get the URI for the latest image
      val latestImageUri = latestImageId?.let { ContentUris.withAppendedId(
          contentUri,
          it
      ) }

      // Get the FileDescriptor for the latest Image
      val fileDescriptor = latestImageUri?.let { context.contentResolver.openFileDescriptor(it, "r") }

      // Later calls come from the observer, which can fire after the subscriber has unsubscribed.
      if (!subscriber.isUnsubscribed) {
        subscriber.onNext(fileDescriptor)
      }
    }

    override fun call(subscriber: Subscriber<in ParcelFileDescriptor>) {
      // Register for updates to the image db
      val contentObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
          emitLatest(subscriber)
        }
      }
      // notifyForDescendants is true, so changes reported for this URI or any child item URI
      // trigger a reload.
      context.contentResolver.registerContentObserver(
          contentUri , true, contentObserver
      )
      observer = contentObserver

      // Find the current latest image
      emitLatest(subscriber)
    }

    fun unregisterObserver() {
      val currentObserver = observer
      if (currentObserver != null) {
        context.contentResolver.unregisterContentObserver(currentObserver)
        observer = null
      }
    }

  }

  private var activeSubscription: MediaObserverSubscribe? = null

  fun start() {
    stop()
    val subscriber = MediaObserverSubscribe(context)
    Observable.create(subscriber)
        .subscribeOn(Schedulers.io())
        .distinctUntilChanged()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(CallbackSubscriber(callback))
    activeSubscription = subscriber
  }

  fun stop() {
    // Unregister the ContentObserver
    activeSubscription?.unregisterObserver()
    activeSubscription = null

  }

  companion object {
    /**
     * API 29 and later reach the external volume through getContentUri; older releases use the
     * fixed external URI.
     */
    private val contentUri = if (FeatureFlags.isAtLeastApi29) MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
  }




}
