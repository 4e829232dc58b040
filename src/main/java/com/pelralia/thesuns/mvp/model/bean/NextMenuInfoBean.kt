/*
 * Describes the data of a device's second-level menu as nested Kotlin data classes: the outer
 * holder wraps one optional DataBean, which groups timing, custom settings, work mode, air
 * settings and buttons, floating contents, shop links, filter elements and slider settings. Most
 * properties are read-only. The only var fields are AirFireBean's value, propertyId and
 * propertyName, BtnListBean.isCheck and CustomerConfig.value, so callers can update those in
 * place.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * data is nullable, so callers must handle a missing payload before reading any menu field.
 */
data class NextMenuInfoBean (val data: DataBean?) {

    /**
     * shopImage, shopUrl and slideWindow are the only nullable properties here. airFilerElements
     * is typed as java.util.ArrayList rather than List, so the list type itself is mutable.
     */
    data class DataBean(
                        val type: Int,
                        val nvgName: String,      //设备下二级菜单的名称
                        val inner: Boolean,
                        val modelType: Int,
                        val actionBtnName: String, //下发按钮
                        val hint: String,
                        val timeConfig: TimeBean,
                        val customerConfig: List<CustomerConfig>,
                        val workModeBtnCfg: WorkModeBtnCfgBean,     //工作模式，设置工作模式使用
                        val airSetting: List<AirSettingBean>,
                        val airBtnList: List<AirBtnBean>,
                        val floatContents: List<FloatContentBean>,
                        val shopImage: String?,
                        val shopUrl: String?,
                        val airFilerElements: ArrayList<AirFireBean>,
                        val slideWindow: SlideBean?  //进度条拖动属性
    )

    /**
     * Implements Serializable and holds only strings and ints, so an instance can go through Java
     * serialization as a whole. Its var fields take part in equals and hashCode, so changing them
     * while the instance sits in a hash-based collection breaks lookups.
     */
    data class AirFireBean (
                            val activeImage: String?,
                            val name: String,
                            val desc: String,
                            val btnName: String,
                            val type: Int,
                            var value: Int,
                            var propertyId: Int,
                            var propertyName: String
    ): Serializable


    data class FloatContentBean(
                                 val title: String,
                                 val type: Int,
                                 val content: String,
                                 val propertyId: Int
    )

    /**
     * Groups several BtnListBean entries under one button that has its own active and inactive
     * images.
     */
    data class AirBtnBean(
                          val activeImage: String,
                          val inactiveImage: String,
                          val name: String,
                          val desc: String,
                          val btnList: List<BtnListBean>
    )

    /**
     * isCheck defaults to false when it is left out of the constructor call. Because it is a
     * primary-constructor property, it counts in equals, so checked and unchecked copies of the
     * same button are unequal.
     */
    data class BtnListBean(
                           val activeImage: String,
                           val inactiveImage: String,
                           val type: Int,
                           val name: String,
                           val desc: String,
                           val propertyId: Int,
                           val code: Int,
                           val secondImageId: String,
                           val pageType: Int,
                           val linkUrl: String,
                           val menuId: Int,
                           val content: List<ContentBean>,
                           val imageList: List<DeviceInfoBean.ImageListBean>,
                           var isCheck: Boolean = false
    )

    data class ContentBean(
                           val title: String,
                           val type: Int,
                           val content: String,
                           val propertyId: Int
    )

    /**
     * Unlike BtnListBean, propertyId and menuId are strings here, so they can't be compared
     * directly with the Int ids of the other beans.
     */
    data class AirSettingBean(
                              val activeImage: String,
                              val inactiveImage: String,
                              val type: Int,
                              val name: String,
                              val desc: String,
                              val propertyId: String,
                              val secondImageId: String,
                              val pageType: Int,
                              val linkUrl: String,
                              val menuId: String
    )

    /**
     * bounds is kept as a raw string. defaultValue and timingMethod may be null, so readers need a
     * fallback.
     */
    data class TimeBean(val propertyId: Int,
                        val name: String,
                        val bounds: String,
                        val defaultValue: Int?,
                        val customer: Boolean,
                        val timingMethod: String?)

    /**
     * propertyId is a string here, and defaultValue may be null.
     */
    data class WorkModeBtnCfgBean(val name: String,
                                  val propertyId: String,
                                  val defaultValue: String?)

    /**
     * value is var so the chosen setting can be written back in place; bounds may be null.
     */
    data class CustomerConfig(val name: String,
                              val type: Int,
                              val image: String,
                              val propertyId: Int,
                              var value: String,
                              val bounds: String?)

    data class SlideBean(val sliderList: List<SlideListBean>)

    data class SlideListBean(val activeImage: String,
                             val name: String,
                             val description: String,
                             val hint: String?,
                             val unit: String)

}
