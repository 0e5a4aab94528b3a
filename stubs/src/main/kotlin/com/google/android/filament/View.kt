// Stand-in for Filament's View (com.google.android.filament.View), the 3D viewer library that no registry
// reached here serves; written from the app's calls only: the render quality levels the BIM viewer picks from.
package com.google.android.filament

class View {
    enum class QualityLevel { LOW, MEDIUM, HIGH, ULTRA }
}
