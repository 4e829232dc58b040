/*
 * Orders FoodsBean items by numeric meterage, in ascending order.
 */
package app.ui.listener2

import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import java.util.Comparator

class MeterageComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {

        // An argument that is not a FoodsBean throws ClassCastException.
        val food1 = o1 as SingleMenuDetailBean.FoodsBean
        val food2 = o2 as SingleMenuDetailBean.FoodsBean

        // A null or empty meterage counts as 0, so "2.5" sorts after it. Text that is not a number
        // makes toFloat throw.
        val meterage1 = if (food1.meterage.isNullOrEmpty()) 0f else food1.meterage.toFloat()
        val meterage2 = if (food2.meterage.isNullOrEmpty()) 0f else food2.meterage.toFloat()

        return compareValues(meterage1, meterage2)
    }
}
