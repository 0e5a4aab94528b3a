package net.cydalio.camera.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import net.cydalio.camera.R
import kotlin.math.min

/**
 * The shutter button: an outer ring and an inner disc (radii as percentages of half the view's
 * shorter side); a click goes to the [ClickCallback]. The inner colour follows the pressed state.
 */
class CapturePictureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface ClickCallback {
        fun onClick()
    }

    private val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var innerColors: ColorStateList = ColorStateList.valueOf(Color.WHITE)
    private val outerRadiusPercentage: Int
    private val innerRadiusPercentage: Int
    private var callback: ClickCallback? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.fw_camera_CapturePictureView, defStyleAttr, 0)
        try {
            outerPaint.color = a.getColor(R.styleable.fw_camera_CapturePictureView_fw_camera_pcv_outer_circle_color,
                    ContextCompat.getColor(context, R.color.fw_camera_capture_picture_view_outer_circle_color))
            a.getColorStateList(R.styleable.fw_camera_CapturePictureView_fw_camera_pcv_inner_circle_color)?.let { innerColors = it }
            outerRadiusPercentage = a.getInt(R.styleable.fw_camera_CapturePictureView_fw_camera_pcv_outer_circle_radius_percentage, 100)
            innerRadiusPercentage = a.getInt(R.styleable.fw_camera_CapturePictureView_fw_camera_pcv_inner_circle_radius_percentage, 80)
        } finally {
            a.recycle()
        }
        isClickable = true
        setOnClickListener { callback?.onClick() }
    }

    /** A null callback detaches the button from any controller. */
    fun setCallback(callback: ClickCallback?) {
        this.callback = callback
    }

    fun setInnerCircleColor(colors: ColorStateList) {
        innerColors = colors
        invalidate()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = min(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx, cy, half * outerRadiusPercentage / 100f, outerPaint)
        innerPaint.color = innerColors.getColorForState(drawableState, innerColors.defaultColor)
        canvas.drawCircle(cx, cy, half * innerRadiusPercentage / 100f, innerPaint)
    }
}
