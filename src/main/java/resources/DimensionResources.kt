package resources

import android.content.Context
import androidx.annotation.DimenRes

/** Reads a dimension resource in whole pixels for the given context. */
fun getDimensionPixelSize(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)
