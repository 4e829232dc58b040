package menu.comparator

import com.pelralia.thesuns.mvp.model.bean.SingleMenuTypeBean
import n.q.a.n.d
import java.util.Comparator

class MenuTypeComparator<T> : Comparator<T> {

    override fun compare(o: T, o1: T): Int {
        return d.r((o as SingleMenuTypeBean.DataBean).orderNumber, (o1 as SingleMenuTypeBean.DataBean).orderNumber)
    }

}
