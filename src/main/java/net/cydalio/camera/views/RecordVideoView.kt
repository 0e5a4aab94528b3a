package net.cydalio.camera.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import net.cydalio.camera.R
import kotlin.math.min

/**
 * The record button: a background ring, a progress arc that turns once a minute while recording,
 * and a record-status disc. A click while idle enters the recording state and calls onStarted; a
 * click while recording leaves it and calls onStopped. The controller's feedback can also start
 * or cancel the state directly.
 */
class RecordVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface ProgressCallback {
        fun onStarted()
        fun onStopped()
    }

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val statusPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressInnerPercentage: Int
    private val progressOuterPercentage: Int
    private val statusPercentage: Int
    private val arcBounds = RectF()
    private var callback: ProgressCallback? = null
    private var recordingSince: Long = -1L

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.fw_camera_RecordVideoView, defStyleAttr, 0)
        try {
            bgPaint.color = a.getColor(R.styleable.fw_camera_RecordVideoView_fw_camera_vcv_progress_bg_color, Color.WHITE)
            progressPaint.color = a.getColor(R.styleable.fw_camera_RecordVideoView_fw_camera_vcv_progress_color,
                    ContextCompat.getColor(context, R.color.fw_camera_record_video_view_progress_color))
            statusPaint.color = a.getColor(R.styleable.fw_camera_RecordVideoView_fw_camera_vcv_record_status_color, Color.RED)
            progressInnerPercentage = a.getInt(R.styleable.fw_camera_RecordVideoView_fw_camera_vcv_progress_inner_circle_radius_percentage, 85)
            progressOuterPercentage = a.getInt(R.styleable.fw_camera_RecordVideoView_fw_camera_vcv_progress_outer_circle_radius_percentage, 100)
            statusPercentage = a.getInt(R.styleable.fw_camera_RecordVideoView_fw_camera_vcv_record_status_circle_radius_percentage, 60)
        } finally {
            a.recycle()
        }
        isClickable = true
        setOnClickListener {
            if (isRecording()) {
                cancelRecording()
                callback?.onStopped()
            } else {
                startRecording()
                callback?.onStarted()
            }
        }
    }

    fun setCallback(callback: ProgressCallback?) {
        this.callback = callback
    }

    fun isRecording() = recordingSince >= 0

    /** Shows the recording state; the progress arc starts from zero. */
    fun startRecording() {
        recordingSince = SystemClock.elapsedRealtime()
        postInvalidateOnAnimation()
    }

    /** Back to the idle state, progress cleared. */
    fun cancelRecording() {
        recordingSince = -1L
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = min(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        val outer = half * progressOuterPercentage / 100f
        val inner = half * progressInnerPercentage / 100f
        canvas.drawCircle(cx, cy, outer, bgPaint)
        if (isRecording()) {
            val stroke = outer - inner
            progressPaint.strokeWidth = stroke
            val r = outer - stroke / 2f
            arcBounds.set(cx - r, cy - r, cx + r, cy + r)
            val elapsedMs = SystemClock.elapsedRealtime() - recordingSince
            canvas.drawArc(arcBounds, -90f, (elapsedMs % 60_000L) * 360f / 60_000f, false, progressPaint)
            postInvalidateOnAnimation()
        }
        canvas.drawCircle(cx, cy, half * statusPercentage / 100f, statusPaint)
    }
}
