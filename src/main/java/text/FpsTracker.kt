/*
 * Keeps every positive frame-rate sample for windowed averages and feeds each one to a TopNKeeper.
 * That keeper evicts its largest value, so it retains the five smallest samples.
 */
package text

class FpsTracker {

    private val fpsHistory = mutableListOf<Int>()
    private val topSamples = TopNKeeper<Int>(TOP_SAMPLES_COUNT)

    fun addSample(fpsCount: Int) {
        if (fpsCount <= 0) return
        fpsHistory.add(fpsCount)
        topSamples.offerBounded(fpsCount)
    }

    fun getWindowedAverages(): List<Int> {
        // The window is at least 5 and otherwise a fifth of the history; the partial last window
        // is kept, e.g. 12 samples give windows of 5, 5 and 2.
        val windowSize = maxOf(5, fpsHistory.size / 5)
        return fpsHistory.windowed(windowSize, windowSize, true) {
            it.average().toInt()
        }
    }

    fun getTopSamples(): List<Int> = topSamples.toSortedList()

    companion object {
        private const val TOP_SAMPLES_COUNT = 5
    }
}
