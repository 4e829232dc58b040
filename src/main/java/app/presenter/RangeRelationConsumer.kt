/*
 * Turns a RangeRelationBean into one RangeBean and appends it to the global UserInfo.rangeList.
 * Each data entry's func JSON is parsed into a RangeRelationValueBean. Its depDef and radmDef
 * ranges are paired by index into values and grouped with the entry's radmArgId and depdArgId. All
 * groups are stored under the given rangeId.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.RangeBean
import com.pelralia.thesuns.mvp.model.bean.RangeRelationBean
import com.pelralia.thesuns.mvp.model.bean.RangeRelationValueBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class RangeRelationConsumer(private val gson: Gson, private val rangeId: String) : Consumer<RangeRelationBean> {

    @Throws(Exception::class)
    override fun accept(rangeRelationBean: RangeRelationBean) {

        //限值关联界限的获取
        val rangeList: ArrayList<RangeBean.RangeListBean> = arrayListOf()
        rangeRelationBean.data.forEachIndexed { index, dataBeanX ->

            val rangeRelationDfunc = gson.fromJson(dataBeanX.func, RangeRelationValueBean::class.java)
            //界限值
            val listRange: ArrayList<RangeBean.RangeValueBean> = arrayListOf()
            // depDef decides the loop length; radmDef.range needs at least as many entries, or
            // indexing throws.
            val sizeDepd = rangeRelationDfunc.depDef.range.size
            for (i in 0 until sizeDepd) {
                val rangeBean = rangeRelationDfunc.depDef.range[i]
                val redValueBean = rangeRelationDfunc.radmDef.range[i]
                // For example, depDef ranges (0,10),(10,20) with radmDef keys a,b give (a,0,10)
                // and (b,10,20).
                listRange.add(RangeBean.RangeValueBean(redValueBean.key, rangeBean.min, rangeBean.max))
            }
            //关联关系
            val rangeListBean = RangeBean.RangeListBean(dataBeanX.radmArgId, dataBeanX.depdArgId, listRange)
            rangeList.add(rangeListBean)
        }
        //界限
        val rangeBean = RangeBean(rangeId, rangeList)
        // Nothing checks for an existing entry with this rangeId, so each call appends another.
        UserInfo.rangeList.add(rangeBean)
        UserInfo.rangeList
    }
}
