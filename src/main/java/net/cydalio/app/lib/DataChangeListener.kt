/*
 * Callback that receives changed data of type D with a BaseEventsAccumulator.
 */
package net.cydalio.app.lib

import app.sync.BaseEventsAccumulator

interface DataChangeListener<D> {
    fun onDataChanged(data: D, dataChangeInformer: BaseEventsAccumulator)
}
