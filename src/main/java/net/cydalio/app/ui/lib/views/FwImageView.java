package net.cydalio.app.ui.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import net.cydalio.app.R;

/**
 * An image view that, when not measured exactly, sizes itself toward a preferred harness size
 * while keeping the drawable's aspect ratio.
 */
public class FwImageView extends AppCompatImageView {
    /**
     * Always true and never read by the measuring code, so harness sizing cannot be switched off
     * through this field.
     */
    private final boolean harnessEnabled = true;

    /**
     * Minus one means no harness width was set; resolveMeasureSize takes the larger of it and the
     * content size, so an unset harness never wins.
     */
    private int harnessWidth = -1;
    private int harnessHeight = -1;

    public FwImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadHarnessAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Reads the harness sizes from XML or the default style; an absent attribute leaves the size
     * at minus one.
     */
    private void loadHarnessAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray array = context
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.FwImageView, defStyleAttr, 0);

        try {
            harnessWidth = array.getDimensionPixelSize(R.styleable.FwImageView_harnessWidth, -1);
            harnessHeight = array.getDimensionPixelSize(R.styleable.FwImageView_harnessHeight, -1);
        } finally {
            array.recycle();
        }
    }

    /**
     * Picks a size from the larger of the content size and the preferred size, bounded by the
     * parent's spec. Example: content 40, harness 100, AT_MOST 80 gives 80; UNSPECIFIED gives 100;
     * EXACTLY 60 gives 60.
     */
    private int resolveMeasureSize(int defaultSize, int preferredSize, int measureSpec) {
        final int specMode = View.MeasureSpec.getMode(measureSpec);
        final int specSize = View.MeasureSpec.getSize(measureSpec);
        final int maxSize = Math.max(defaultSize, preferredSize);
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                return maxSize;
            case View.MeasureSpec.AT_MOST:
                return Math.min(maxSize, specSize);
            case View.MeasureSpec.EXACTLY:
                return specSize;
            default:
                return defaultSize;
        }
    }

    public int getHarnessHeight() {
        return harnessHeight;
    }

    public int getHarnessWidth() {
        return harnessWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no drawable the superclass measures first, but the code below still runs and its
        // setMeasuredDimension call replaces that result.
        if (getDrawable() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int widthSize;
        int heightSize;
        float aspectRatio = 0;
        boolean resizeWidth = false;
        boolean resizeHeight = false;

        if (getDrawable() == null) {
            // No drawable: measure the content as empty
            widthSize = 0;
            heightSize = 0;
        } else {
            // Set the base image view size to the intrinsic size of the drawable
            widthSize = getDrawable().getIntrinsicWidth();
            heightSize = getDrawable().getIntrinsicHeight();

            // Drawables with no intrinsic size report minus one or zero; clamping to one keeps the
            // aspect ratio finite and nonzero.
            widthSize = widthSize > 0 ? widthSize : 1;
            heightSize = heightSize > 0 ? heightSize : 1;

            // Only a dimension the parent does not fix exactly may be changed to keep the ratio.
            if (widthMode != View.MeasureSpec.EXACTLY) resizeWidth = true;
            if (heightMode != View.MeasureSpec.EXACTLY) resizeHeight = true;
            aspectRatio = (float) widthSize / (float) heightSize;
        }

        final int pleft = getPaddingLeft();
        final int pright = getPaddingRight();
        final int ptop = getPaddingTop();
        final int pbottom = getPaddingBottom();

        int w;
        int h;

        if (resizeWidth || resizeHeight) {
            // At least one dimension may change: size toward the harness size
            w = resolveMeasureSize(widthSize + pleft + pright, getHarnessWidth(), widthMeasureSpec);
            h = resolveMeasureSize(heightSize + ptop + pbottom, getHarnessHeight(), heightMeasureSpec);
            // Zero only when there is no drawable; then the harness-bounded sizes are used
            // unchanged.
            if (aspectRatio != 0) {
                float actualHeight = h - ptop - pbottom;
                // Only adjust when the content box does not already match the drawable's ratio
                if (Math.abs((w - pleft - pright) / actualHeight - aspectRatio) > 0.0000001) {
                    boolean done = false;
                    // If the width is not fixed, resize it to keep the ratio against the height
                    if (resizeWidth) {
                        // Width follows the height and the ratio. Example: content height 50 and
                        // ratio 2.0 give content width 100 before padding is added back.
                        w = (int) (actualHeight * aspectRatio) + pleft + pright;
                        int maxW = resolveMeasureSize(w, getHarnessWidth(), widthMeasureSpec);
                        // The ratio is kept only when the new width fits what the spec and harness
                        // allow; otherwise the width is capped and the height is tried next.
                        if (w <= maxW) {
                            done = true;
                        } else {
                            w = maxW;
                        }
                    }

                    // Otherwise, if the height is not fixed, resize it to keep the ratio against the width
                    if (!done && resizeHeight) {
                        // Height follows the (possibly capped) width; it is used only if within
                        // the bound, otherwise h stays at the bound and the ratio is not fully
                        // kept.
                        int newH = (int) ((w - pleft - pright) / aspectRatio) + ptop + pbottom;
                        h = resolveMeasureSize(newH, getHarnessHeight(), heightMeasureSpec);
                        if (newH <= h) {
                            h = newH;
                        }
                    }
                }
            }
        } else {
            // Both dimensions are fixed: measure in the normal way
            w = Math.max(widthSize + pleft + pright, getSuggestedMinimumWidth());
            h = Math.max(heightSize + ptop + pbottom, getSuggestedMinimumHeight());
            w = View.resolveSizeAndState(w, widthMeasureSpec, 0);
            h = View.resolveSizeAndState(h, heightMeasureSpec, 0);
        }

        setMeasuredDimension(w, h);
    }
}
