/*
 * Records square MPEG-4 video from frames pushed into a MediaRecorder input surface by a
 * GlFrameDispatcher. startRecording configures and prepares the recorder, then attaches its
 * surface to the dispatcher. It returns a RecordingSession whose start and stop each succeed at
 * most once, with release as a cleanup call that is safe to repeat.
 */
package camera.video

import android.annotation.TargetApi
import android.media.MediaRecorder
import android.os.Build
import android.view.Surface
import app.camera.GlFrameDispatcher
import java.io.File
import net.cydalio.logger.Lumber

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class VideoRecorder(
        val videoDimension: Int,
        private val allowAudioRecording: Boolean,
        private val cameraFeedMulticaster: GlFrameDispatcher) {
    interface FeedConfigurator : GlFrameDispatcher.FrameConfigurator

    inner class RecordingSession(
            private val recorder: MediaRecorder,
            private val surface: Surface) {
        private var started = false
        private var stopped = false

        /**
         * The surface is detached first so the dispatcher stops drawing into it. If removeSurface
         * or stop throws a RuntimeException, it is logged and false is returned; finally still
         * releases the recorder and marks the session stopped.
         */
        private fun stopAndRelease(): Boolean {
            try {
                cameraFeedMulticaster.removeSurface(surface)
                recorder.stop()
            } catch (threadError: RuntimeException) {
                Lumber.logger.error(threadError)
                return false
            } finally {
                recorder.release()
                stopped = true
            }
            return true
        }

        fun release() {
            // This also runs on a session that was never started, where MediaRecorder.stop throws;
            // that exception is caught and logged, and the recorder is still released.
            if (!stopped) {
                stopAndRelease()
            }
        }

        /**
         * Stops video recording.
         *
         * @return true if the recording was stopped successfully, false otherwise.
         */
        fun stop(): Boolean {
            if (!started) {
                return false
            }

            // Returns false for a repeated stop.
            return if (stopped) false else stopAndRelease()

        }

        val isStopped: Boolean
            get() = stopped

        fun start(): Boolean {
            if (started) {
                return false
            }

            // A session that was released before start cannot be started.
            if (stopped) {
                return false
            }

            // If start throws, started stays false.
            recorder.start()
            started = true

            return true
        }
    }

    fun startRecording(videoFilePath: String, feedConfigurator: FeedConfigurator): RecordingSession {
        // Resolves relative paths and . or .. segments before the path is given to the recorder.
        val outputFilePath = File(videoFilePath).canonicalPath

        val mediaRecorder = MediaRecorder()
        // Android's MediaRecorder requires sources before the output format, the format before the
        // file, size and encoders, and prepare last, so this order must be kept. The audio source
        // and the audio encoder must be set together or not at all.
        if (allowAudioRecording) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mediaRecorder.setOutputFile(outputFilePath)
        // 1,200,000 bits per second.
        mediaRecorder.setVideoEncodingBitRate(1200 * 1000)
        mediaRecorder.setVideoFrameRate(30)
        // The same value is used for width and height, so the frames are square.
        mediaRecorder.setVideoSize(videoDimension, videoDimension)
        if (allowAudioRecording) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        }
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        mediaRecorder.prepare()

        // The input surface exists only after prepare, because the video source is SURFACE.
        val surface = mediaRecorder.surface

        cameraFeedMulticaster.addSurface(surface!!, feedConfigurator)

        return RecordingSession(mediaRecorder, surface)
    }

    companion object
}
