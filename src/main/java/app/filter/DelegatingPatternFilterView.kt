/*
 * Forwards each PatternFilterView call to whatever view the supplier gives at call time. When it
 * gives null, the calls do nothing and isFiltering reports false.
 */
package app.filter

import net.cydalio.app.lib.ValueSupplier

class DelegatingPatternFilterView(private val delegateProvider: ValueSupplier<out PatternFilterView?>) : PatternFilterView {
    override fun reset() {
        delegateProvider.getValue()?.reset()
    }

    override fun isFiltering(): Boolean = delegateProvider.getValue()?.isFiltering() ?: false

    override fun setPatterns(filterPatterns: List<String>) {
        delegateProvider.getValue()?.setPatterns(filterPatterns)
    }
}
