/*
 * Orders menu-type items by ascending orderNumber. Any element of another type throws
 * ClassCastException.
 */
package menu.comparator

import com.pelralia.thesuns.mvp.model.bean.SingleMenuTypeBean
import java.util.Comparator

class MenuTypeComparator<T> : Comparator<T> {

    override fun compare(o: T, o1: T): Int {
        return (o as SingleMenuTypeBean.DataBean).orderNumber.compareTo((o1 as SingleMenuTypeBean.DataBean).orderNumber)
    }

}
