// Stand-in for the file-picker SDK's picker theme (com.dralalin.android.Theme), built by its Builder.
package com.dralalin.android

class Theme private constructor(val accentColor: Int) {
    class Builder {
        private var accentColor: Int = 0
        fun accentColor(color: Int) = apply { accentColor = color }
        fun build() = Theme(accentColor)
    }
}
