/*
 * Declares the Retrofit contract for the app's backend, where each method maps to one HTTP verb
 * and path, and a Retrofit instance builds the request from the annotated arguments. Each call
 * returns an RxJava Observable, so the Retrofit instance needs an RxJava call adapter, and the
 * request is made when the Observable is subscribed. Replies are decoded into bean types by the
 * configured converter, except where the method returns ResponseBody; then the caller gets the raw
 * body to parse and must close it. Most paths are relative and resolve against the base URL, a
 * path starting with a slash resolves from the host root, and getMoreHome takes its whole URL at
 * call time. Several paths are declared more than once with different argument or result types, so
 * a caller chooses the decoding by choosing the method.
 */
package app.api

import com.pelralia.thesuns.mvp.model.bean.AdBean
import com.pelralia.thesuns.mvp.model.bean.AddDeviceBean
import com.pelralia.thesuns.mvp.model.bean.AddShareBean
import com.pelralia.thesuns.mvp.model.bean.CaptchaCheckIt
import com.pelralia.thesuns.mvp.model.bean.CaptchaCheckOt
import com.pelralia.thesuns.mvp.model.bean.CaptchaGetIt
import com.pelralia.thesuns.mvp.model.bean.CaptchaGetOt
import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.CollectionBean
import com.pelralia.thesuns.mvp.model.bean.CollectionStateBean
import com.pelralia.thesuns.mvp.model.bean.DataListBean
import com.pelralia.thesuns.mvp.model.bean.DataStringBean
import com.pelralia.thesuns.mvp.model.bean.DeviceBean
import com.pelralia.thesuns.mvp.model.bean.DeviceDetailInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceNextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.FileBean
import com.pelralia.thesuns.mvp.model.bean.HomeBean
import com.pelralia.thesuns.mvp.model.bean.LoginBean
import com.pelralia.thesuns.mvp.model.bean.MenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.MenuInfoPicBean
import com.pelralia.thesuns.mvp.model.bean.MenuListInfoBean
import com.pelralia.thesuns.mvp.model.bean.MoreInfoBean
import com.pelralia.thesuns.mvp.model.bean.NameBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.PressureDetailBean
import com.pelralia.thesuns.mvp.model.bean.PressureMenuBean
import com.pelralia.thesuns.mvp.model.bean.PressureMenuListBean
import com.pelralia.thesuns.mvp.model.bean.ProductDetailBean
import com.pelralia.thesuns.mvp.model.bean.PropertyBean
import com.pelralia.thesuns.mvp.model.bean.PropertyListBean
import com.pelralia.thesuns.mvp.model.bean.RangeRelationBean
import com.pelralia.thesuns.mvp.model.bean.RecordBean
import com.pelralia.thesuns.mvp.model.bean.SMSBean
import com.pelralia.thesuns.mvp.model.bean.SecondBean
import com.pelralia.thesuns.mvp.model.bean.ShareManageBean
import com.pelralia.thesuns.mvp.model.bean.ShortcutBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuTypeBean
import com.pelralia.thesuns.mvp.model.bean.SingleNameBean
import com.pelralia.thesuns.mvp.model.bean.SingleStateBean
import com.pelralia.thesuns.mvp.model.bean.StdCollectionMenu
import com.pelralia.thesuns.mvp.model.bean.ThirdAccountInfo
import com.pelralia.thesuns.mvp.model.bean.UpdateBean
import com.pelralia.thesuns.mvp.model.bean.VersionBean
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean
import com.pelralia.thesuns.mvp.model.bean.single.ChartDataBean
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdDeviceDetailBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMoreDetailBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenuCategoryBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProductInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondDetailBean

import java.util.HashMap

import com.google.gson.JsonObject

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * 后台接口
 */

interface ApiService {

    /********** 登录 **********/

    /**
     * 登录
     */
    @POST("lexy/api/app/user/login")
    fun sendRequest(@QueryMap params: HashMap<String, String>): Observable<LoginBean>

    @POST("lexy/api/app/user/thirdPartLogin")
    fun registerAccount(@QueryMap params: HashMap<String, String>): Observable<LoginBean>

    /**
     * Same map-to-query form as registerAccount and the same LoginBean result, but it posts to the
     * thirdPartBind path.
     */
    @POST("lexy/api/app/user/thirdPartBind")
    fun bindThirdParty(@QueryMap params: HashMap<String, String>): Observable<LoginBean>

    /**
     * The caller's map keys are sent unchanged as query names, and only a CodeBean status comes
     * back.
     */
    @POST("lexy/api/app/user/forgetPassword")
    fun forgetPassword(@QueryMap params: HashMap<String, String>): Observable<CodeBean>

    /**
     * A GET on the api2 prefix where all three arguments are query parameters; they are non-null
     * Strings, so the caller must supply each one even if it is empty.
     */
    @GET("lexy/api2/app/user/checkForget")
    fun registerCheck(@Query("userName") userName: String,
                            @Query("source") source: String,
                            @Query("captchaVerification") captchaVerification: String):
            Observable<CodeBean>

    /**
     * The Int type is sent as its decimal text, for example type 2 becomes type=2.
     */
    @POST("lexy/api/app/user/thirdPartUnbind")
    fun unbindAccount(@Query("type") type: Int): Observable<CodeBean>

    /**
     * Takes the same Int type as unbindAccount, plus the account and source as query strings.
     */
    @POST("lexy/api/app/user/accountForceBind")
    fun forceBindAccount(@Query("type") type: Int,
                         @Query("account") account: String,
                         @Query("source") source: String): Observable<CodeBean>

    /**
     * getCaptcha and checkCaptcha are the only methods that send a request body; the converter
     * serializes the whole CaptchaGetOt object into it.
     */
    @POST("lexy/api2/captcha/get")
    fun getCaptcha(@Body body: CaptchaGetOt): Observable<CaptchaGetIt>

    /**
     * The check result supplies the verification value that the registerCheck and register
     * calls take.
     */
    @POST("lexy/api2/captcha/check")
    fun checkCaptcha(@Body body: CaptchaCheckOt): Observable<CaptchaCheckIt>


    /********** 用户信息 **********/

    /**
     * 创建用户
     */
    @POST("lexy/api/app/user/user")
    fun createUser(@QueryMap params: HashMap<String, String>): Observable<com.pelralia.thesuns.mvp.model.bean.PasswordBean>

    /**
     * Same path as createUser; the PUT verb, not the path, tells the server this is an update, and
     * it answers with a plain CodeBean.
     */
    @PUT("lexy/api/app/user/user")
    fun setUserInfo(@QueryMap params: HashMap<String, String>): Observable<CodeBean>

    /**
     * A GET on the api2 prefix that carries a code with the source, and it decodes into SMSBean
     * rather than CodeBean.
     */
    @GET("lexy/api2/app/user/logout")
    fun logout(@Query("source") source: String,
               @Query("code") code: String): Observable<SMSBean>

    /**
     * Posts the caller's map as query parameters and decodes into the same SMSBean type as logout.
     */
    @POST("lexy/api/app/user/checkCode")
    fun checkCode(@QueryMap params: HashMap<String, String>):
            Observable<SMSBean>

    /**
     * The map is sent as query parameters, and only a CodeBean status comes back.
     */
    @POST("lexy/api/app/user/modifyPassword")
    fun modifyPassword(@QueryMap params: HashMap<String, String>):
            Observable<CodeBean>

    /**
     * The new name and the source both go as query parameters on a POST that has no body.
     */
    @POST("lexy/api/app/user/changeUserName")
    fun changeUserName(@Query("newUserName") newUserName: String,
                       @Query("source") source: String): Observable<CodeBean>

    /**
     * Works like registerCheck, needing a captchaVerification obtained from checkCaptcha.
     */
    @GET("lexy/api2/app/user/checkUserName")
    fun register(@Query("userName") userName: String,
                      @Query("source") source: String,
                      @Query("captchaVerification") captchaVerification: String):
            Observable<CodeBean>

    /**
     * No parameters are sent, and the reply is decoded into ThirdAccountInfo.
     */
    @GET("lexy/api/app/user/thirdPartId")
    fun getAccountDetail(): Observable<ThirdAccountInfo>

    /*******  设备信息 *********/

    /**
     * 校验设备MAC
     */
    @GET("lexy/api/app/device/deviceMacCheck")
    fun checkDeviceMac(@Query("deviceSN") deviceSN: String):
            Observable<CheckSnBean>

    /**
     * Hits the serial-number check with a caller-built map, while checkDeviceMac sends a single
     * deviceSN; both decode into CheckSnBean.
     */
    @GET("lexy/api/app/device/deviceSnCheck")
    fun checkDeviceSn(@QueryMap params: HashMap<String, String>):
            Observable<CheckSnBean>

    /**
     * The api2 oneMenu counterpart of getMenuNames; it decodes into SingleNameBean instead of
     * NameBean.
     */
    @GET("lexy/api2/app/oneMenu/menuNames")
    fun getSingleMenuNames(@QueryMap params: HashMap<String, String>):
            Observable<SingleNameBean>

    /**
     * The leading slash makes Retrofit resolve this from the host root, so any path segment in the
     * base URL is dropped, unlike getSingleMenuNames.
     */
    @GET("/lexy/api2/app/otherMenu/menuNames")
    fun getOtherMenuNames(@QueryMap params: HashMap<String, String>):
            Observable<SingleNameBean>

    /**
     * The brand string is the only filter sent.
     */
    @GET("lexy/api/app/advertisement/advertisement")
    fun getAdvertisement(@Query("brand") brand: String):
            Observable<AdBean>

    /**
     * Takes no arguments and decodes into the same ShareManageBean as getSharedDevices, but it
     * reads the receiveDevices path.
     */
    @GET("lexy/api2/app/share/receiveDevices")
    fun getReceivedDevices(): Observable<ShareManageBean>

    /*******  设备信息模版 *********/

    @GET("lexy/api2/app/template/detail/detail")
    fun getSingleDevice(@Query("productId") productId: String): Observable<DeviceInfoBean>

    /**
     * Same endpoint as stdMoreDetail, but it takes a String id and returns a different bean.
     */
    @GET("lexy/api2/app/template/more/detail")
    fun getDeviceMoreInfo(@Query("productId") productId: String): Observable<MoreInfoBean>

    /*******  产品管理 *********/

    @GET("lexy/api/app/menu/menuCategorys")
    fun getMenuInfoPic(@Query("classify") classify: String,
                          @Query("deviceModel") deviceModel: String):
            Observable<MenuInfoPicBean>

    /**
     * Sends only classify, whereas getMenuInfoPic also sends deviceModel.
     */
    @GET("lexy/api/app/menu/selectMenuModel")
    fun menuInfo(@Query("classify") classify: String): Observable<MenuInfoBean>

    /**
     * Returns the raw body for the caller to parse and close; the Boolean second is sent as the
     * text true or false.
     */
    @GET("lexy/api/app/menu/menu")
    fun getDetail(@Query("id") menuId: String,
                @Query("second") second: Boolean,
                @Query("mac") mac: String): Observable<ResponseBody>

    /**
     * Same path as getDetail, but it sends only the id and decodes into a typed wrapper.
     */
    @GET("lexy/api/app/menu/menu")
    fun getStdMenu(@Query("id") menuId: String): Observable<StdResponseBean<StdMenuBean>>

    /**
     * The api counterpart of getSingleMenuNames, decoding into NameBean.
     */
    @GET("lexy/api/app/menu/menuNames")
    fun getMenuNames(@QueryMap params: HashMap<String, String>): Observable<NameBean>

    /**
     * Returns raw ResponseBody like getDetail, and mac and second are passed the same way.
     */
    @GET("lexy/api/app/menu/byKey")
    fun getMenuByKey(@Query("key") relateKey: String,
                     @Query("deviceType") deviceType: String,
                     @Query("deviceModel") deviceModel: String,
                     @Query("second") second: Boolean,
                     @Query("mac") mac: String): Observable<ResponseBody>

    /**
     * Same path as getNextMenuInfo; this one wraps the reply in
     * StdResponseBean<StdSecondDetailBean>, while that one decodes into NextMenuInfoBean.
     */
    @GET("lexy/api2/app/template/second/detail")
    fun getSecondDetail(@Query("id") id: String): Observable<StdResponseBean<StdSecondDetailBean>>

    @GET
    fun getMoreHome(@Url url: String): Observable<HomeBean>

    /**
     * Unlike most paths this one has no lexy prefix and ends with a literal '?', and num is added
     * as a query parameter onto it.
     */
    @GET("v2/feed?")
    fun getHomeFeed(@Query("num") num: Int): Observable<HomeBean>

    /**
     * Same path as getProductDetail; this variant takes an Int id and decodes into
     * StdResponseBean<StdProductInfo>.
     */
    @GET("lexy/api2/app/product/")
    fun getProductInfo(@Query("id") productId: Int): Observable<StdResponseBean<StdProductInfo>>

    /**
     * The String-id twin of getProductInfo, decoding into ProductDetailBean.
     */
    @GET("lexy/api2/app/product/")
    fun getProductDetail(@Query("id") productId: String): Observable<ProductDetailBean>

    /**
     * Filters only by source, and the reply decodes into AddDeviceBean.
     */
    @GET("lexy/api2/app/product/v2/list")
    fun getProductList(@Query("source") source: String): Observable<AddDeviceBean>

    /********** 产品属性 **********/

    @GET("lexy/api2/app/productProperty")
    fun getProductPropertyById(@Query("propertyId") propertyId: Int):
            Observable<StdResponseBean<StdProperty>>

    /**
     * Same path as getProductPropertyById, but it takes a String id and decodes into PropertyBean
     * instead of the wrapped StdProperty.
     */
    @GET("lexy/api2/app/productProperty")
    fun getPropertyInfoById(@Query("propertyId") propertyId: String): Observable<PropertyBean>

    /**
     * Takes a productId String and decodes into RangeRelationBean.
     */
    @GET("lexy/api2/app/productPropertyRelationship")
    fun getRangeRelation(@Query("productId") productId: String): Observable<RangeRelationBean>

    /**
     * Every id travels in one String query value rather than a repeated parameter, so the caller
     * builds that string.
     */
    @GET("lexy/api2/app/productProperty/list")
    fun getPropertyList(@Query("propertyIds") propertyIds: String): Observable<PropertyListBean>

    /**
     * Looks a property up by its identify value within one product, so both arguments are needed,
     * and it decodes into the same PropertyBean as getPropertyInfoById.
     */
    @GET("lexy/api2/app/productProperty/identify")
    fun getPropertyInfoByIdentify(@Query("identify") identify: String,
                              @Query("productId") productId: String): Observable<PropertyBean>

    /**
     * Takes an Int productId and decodes into the same wrapped StdProperty as
     * getProductPropertyById.
     */
    @GET("lexy/api2/app/template/detail/pot/property")
    fun getPotProperty(@Query("productId") productId: Int): Observable<StdResponseBean<StdProperty>>


    /*******  设备分享 *********/
    @GET("lexy/api2/app/share/selectShareDevice")
    fun getSelectableShareDevices(): Observable<AddShareBean>

    /**
     * Both id lists are single query strings on a POST with no body; the path names a sharing
     * code, and addStdShareDevice takes a sharingCode value.
     */
    @POST("lexy/api2/app/share/getSharingCode")
    fun getShareMsg(@Query("tslDeviceIds") tslDeviceIds: String,
                       @Query("deviceIds") deviceIds: String): Observable<DataStringBean>

    /**
     * The leading slash resolves from the host root, and the call is a PUT that sends the
     * sharingCode and brand as query parameters.
     */
    @PUT("/lexy/api2/app/share/encryptShareDevice")
    fun addStdShareDevice(@Query("sharingCode") sharingCode: String,
                           @Query("brand") brand: String): Observable<DataListBean>

    @GET("lexy/api2/app/share/shareDevices")
    fun getSharedDevices(): Observable<ShareManageBean>

    /**
     * Uses the api prefix; deleteSharedDevice targets the same resource under api2, and the id is
     * URL-encoded into the path segment.
     */
    @DELETE("lexy/api/app/share/shareDevice/{id}")
    fun deleteShareDeviceLegacy(@Path("id") deviceId: String): Observable<CodeBean>

    /**
     * The api2 counterpart of deleteShareDeviceLegacy, with the same path placeholder and CodeBean
     * result.
     */
    @DELETE("lexy/api2/app/share/shareDevice/{id}")
    fun deleteSharedDevice(@Path("id") deviceId: String): Observable<CodeBean>
    /*******  设备列表/设备管理 *********/

    @GET("lexy/api2/app/device/list")
    fun getNewDeviceList(): Observable<DeviceBean>

    /**
     * Returns the raw body, so the caller decodes the child menus itself and must close the body;
     * getSingleParentMenus is the typed parent-level call.
     */
    @GET("lexy/api2/app/oneMenu/childMenuList")
    fun getSingleChildMenus(@Query("parentMenuId") parentMenuId: String):
            Observable<ResponseBody>

    /**
     * Decodes into DeviceDetailInfoBean; the id goes as a query parameter, not a path segment.
     */
    @GET("lexy/api2/app/device")
    fun getDeviceDetail(@Query("id") deviceId: String): Observable<DeviceDetailInfoBean>

    /**
     * The device is chosen by its MAC under the query name mac, and dateType is passed through as
     * text.
     */
    @GET("lexy/api2/app/device/analysis/average")
    fun getDeviceChartData(@Query("mac") deviceMac: String,
                           @Query("propertyIdentify") propertyIdentify: String,
                           @Query("dateType") dateType: String): Observable<ChartDataBean>

    /**
     * PUT on the api2 device path, while updateDeviceInfo sends a map to the api path; both return
     * only a CodeBean.
     */
    @PUT("lexy/api2/app/device")
    fun updateDevice(@QueryMap params: HashMap<String, String>): Observable<CodeBean>

    /**
     * Deletes through the api2 path with the id in the URL, while deleteDevice uses the api path.
     */
    @DELETE("lexy/api2/app/device/{id}")
    fun removeDevice(@Path("id") deviceId: String): Observable<CodeBean>

    /*******  添加设备 *********/

    /**
     * Binds the device whose serial number is the map's deviceSN to the user; the map also carries
     * the location fields.
     */
    @POST("lexy/api/app/device/device")
    fun addDevice(@QueryMap params: HashMap<String, String>): Observable<CodeBean>

    /**
     * Takes a device name and an id that carries a serial number; the path uses the api2
     * prefix.
     */
    @POST("lexy/api2/app/device")
    fun bindDevice(@Query("deviceName") deviceName: String,
                   @Query("id") deviceSn: String): Observable<CodeBean>

    /**
     * The api-prefix twin of updateDevice.
     */
    @PUT("lexy/api/app/device/device")
    fun updateDeviceInfo(@QueryMap params: HashMap<String, String>): Observable<CodeBean>

    /**
     * The api-prefix twin of removeDevice; the id is URL-encoded into the path.
     */
    @DELETE("lexy/api/app/device/device/{id}")
    fun deleteDevice(@Path("id") deviceid: String): Observable<CodeBean>

    /*******  OTA固件升级 *********/

    @GET("lexy/api/app/version/binVersion")
    fun getVersion(@QueryMap params: HashMap<String, String>): Observable<VersionBean>

    /**
     * Sends the version and source as query text and decodes into UpdateBean, while getVersion
     * reads a different path with a map.
     */
    @GET("lexy/api2/app/ota/appVersion")
    fun updateVersion(@Query("version") version: String,
                      @Query("source") source: String): Observable<UpdateBean>

    /**
     * 上传文件
     */
    @Multipart
    @POST("lexy/api/common/file")
    fun postFile(@Part filePart: MultipartBody.Part,
                   @Query("oldFileName") fileName: String): Observable<FileBean>

    /**
     * Only the source is sent, and the reply decodes into WebInfoBean.
     */
    @GET("lexy/api/app/system/systemLink")
    fun getWebUrl(@Query("source") source: String): Observable<WebInfoBean>

    /**
     * 提交反馈
     */
    @PUT("lexy/api/app/message/feedback")
    fun feedBack(@QueryMap params: HashMap<String, String>): Observable<CodeBean>

    /*******  快捷菜单 *********/

    /**
     * 查询快捷菜单
     */
    @GET("lexy/api/app/menu/quickMenus")
    fun getQuickMenus(@QueryMap params: HashMap<String, String>): Observable<ShortcutBean>

    /**
     * 设备菜单库详情
     */
    @GET("lexy/api2/app/template/second/detail")
    fun getNextMenuInfo(@Query("id") menuId: String): Observable<NextMenuInfoBean>

    /**
     * A sub-path of the second-detail endpoint, keyed by product and an Int cookMode instead of a
     * menu id.
     */
    @GET("lexy/api2/app/template/second/detail/cookMode")
    fun getCookModeMenuInfo(@Query("productId") productId: String,
                            @Query("cookMode") cookMode: Int
    ): Observable<DeviceNextMenuInfoBean>

    /**
     * The data is left as a Gson JsonObject inside StdResponseBean, so callers pull fields out by
     * name.
     */
    @GET("lexy/api2/app/template/second/page/list")
    fun getSecondPageList(@Query("productId") productId: Int,
                          @Query("pageTypes") pageTypes: Int)
    : Observable<StdResponseBean<JsonObject>>

    /*******  菜谱列表页 *********/

    /**
     * 菜谱列表
     */
    @GET("lexy/api/app/menu/menus")
    fun getMenuList(@QueryMap params: HashMap<String, String>): Observable<MenuListInfoBean>
    /**
     * 历史菜谱列表
     */
    @GET("lexy/api/app/cooking/cookingRecords")
    fun getRecordList(@Query("deviceId") deviceId: String): Observable<RecordBean>
    /*******  收藏列表页 *********/

    /**
     * 收藏菜谱列表
     */
    @GET("lexy/api/app/collect/menuDevices")
    fun getCollectionList(@Query("deviceId") deviceId: String): Observable<CollectionBean>

    /**
     * 查询是否收藏设备菜单
     */
    @GET("lexy/api/app/collect/menuDevice")
    fun getCollectionState(@Query("deviceId") deviceId: String,
                           @Query("menuId") menuId: String): Observable<CollectionStateBean>

    /**
     * 取消收藏设备菜单
     */
    @DELETE("lexy/api/app/collect/menuDevice")
    fun cancelCollection(@Query("deviceId") deviceId: String,
                             @Query("menuId") menuId: String): Observable<CodeBean>

    /**
     * 收藏设备菜单
     */
    @PUT("lexy/api/app/collect/menuDevice")
    fun collection(@Query("deviceId") deviceId: String,
                             @Query("menuId") menuId: String): Observable<CodeBean>


    /**
     * Deletes a record under the api cooking path; deleteSingleRecord does the same under api2
     * oneCooking.
     */
    @DELETE("lexy/api/app/cooking/cookingRecord/{id}")
    fun deleteRecord(@Path("id") id:String) : Observable<CodeBean>

    /**
     * 产品菜单数据
     */
    @GET("lexy/api2/app/template/detail/detail")
    fun getDeviceTemplateDetail(@Query("productId") productId: Int): Observable<StdResponseBean<StdDeviceDetailBean>>
    /**
     * 设备推荐菜谱
     */
    @GET("lexy/api2/app/template/more/detail")
    fun stdMoreDetail(@Query("productId") productId: Int): Observable<StdResponseBean<StdMoreDetailBean>>
    /**
     * 设置开启/关闭云菜单
     */
    @POST("lexy/api2/app/oneCloud")
    fun setOneCloudStatus(@Query("deviceId") deviceId: String, @Query("menuId") menuId: String, @Query("status") status: Boolean) : Observable<CodeBean>
    /**
     * 获取云菜单 开启状态
     */
    @GET("lexy/api2/app/oneCloud/status")
    fun getOneCloudStatus(@Query("deviceId") deviceId: String, @Query("menuId") menuId: String) : Observable<SingleStateBean>
    /**
     * 应用市场列表
     */
    @GET("lexy/api2/app/otherCollect/list")
    fun getOtherCollectList(@Query("deviceId") deviceId: String) : Observable<StdCollectionMenu>
    /**
     * 搜索应用市场
     */
    @GET("lexy/api2/app/otherMenu/list")
    fun searchOtherMenus(@Query("productId") productId: Int, @Query("keyWord") keyWord: String, @Query("categoryId") categoryId: Int) : Observable<StdResponseBean<List<StdOtherMenu>>>
    /**
     * 应用市场菜谱分类列表
     */
    @GET("lexy/api2/app/otherMenu/categoryList")
    fun getOtherMenuCategories(@Query("productId") productId: Int): Observable<StdResponseBean<List<StdOtherMenuCategoryBean>>>
    /**
     * 获取应用市场菜单 开启状态
     */
    @GET("lexy/api2/app/otherCollect/status")
    fun getOtherCollectStatus(@Query("deviceId") deviceId: String, @Query("menuId") menuId: String): Observable<SingleStateBean>

    /**
     * 设置应用市场菜单开启状态
     */
    @POST("lexy/api2/app/otherCollect")
    fun setOtherCollectStatus(@Query("deviceId") deviceId: String, @Query("menuId") menuId: String, @Query("status") status: Boolean): Observable<SingleStateBean>
    /**
     * 应用市场 菜谱列表
     */
    @GET("lexy/api2/app/otherMenu/list")
    fun getOtherMenuList(@QueryMap map:HashMap<String, String>) : Observable<StdResponseBean<List<StdOtherMenu>>>
    /**
     * 获取其它菜单
     */
    @GET("lexy/api2/app/otherMenu")
    fun getOtherMenu(@Query("menuId") menuId: String, @Query("productId") productId: Int): Observable<StdResponseBean<StdOtherMenu>>

    /**
     * The typed parent-level counterpart of getSingleChildMenus, decoding into SingleMenuBean.
     */
    @GET("lexy/api2/app/oneMenu/parentMenuList")
    fun getSingleParentMenus(@QueryMap params: HashMap<String, String>): Observable<SingleMenuBean>
    /**
     * 压力锅 压力锅应用市场菜单列表
     */
    @GET("lexy/api2/app/otherMenu/list")
    fun getPressureMenuList(@QueryMap map: HashMap<String, String>) : Observable<PressureMenuListBean>

    /**
     * 应用市场菜单分类列表
     */
    @GET("lexy/api2/app/otherMenu/categoryList")
    fun getPressureMenuCategories(@Query("productId") productId: String): Observable<PressureMenuBean>
    /**
     * 压力锅 pid压力锅详情
     */
    @GET("lexy/api2/app/otherMenu/hc901/detail")
    fun getPressureDetail(@Query("productId") productId: String, @Query("menuId") menuId: String): Observable<PressureDetailBean>

    /**
     * This cooking list is keyed by the device MAC, while getSingleCollection and getOneCloudList
     * use a deviceId.
     */
    @GET("lexy/api2/app/oneCooking/list")
    fun getSingleCookingList(@Query("mac") mac: String): Observable<SingleMenuInfoBean>

    /**
     * Decodes into the same SingleMenuInfoBean as getSingleCookingList.
     */
    @GET("lexy/api2/app/oneCollect/list")
    fun getSingleCollection(@Query("deviceId") deviceId: String): Observable<SingleMenuInfoBean>

    /**
     * Same response type as getSingleCollection.
     */
    @GET("lexy/api2/app/oneCloud/list")
    fun getOneCloudList(@Query("deviceId") deviceId: String): Observable<SingleMenuInfoBean>

    /**
     * 查询二级菜单内容
     */
    @GET("lexy/api2/app/oneMenu/detail")
    fun getSingleMenuDetail(@Query("productId") productId: String,
                            @Query("menuId") menuId: String): Observable<ResponseBody>

    /**
     * 获取单品课程
     */
    @GET("lexy/api2/app/course/list")
    fun getCourse(@Query("productId") productId: String,
                      @Query("type") type: String,
                      @Query("source") source: String): Observable<CourseBean>
    /**
     * Lists the second-level templates for a product using a String id, where getSecondPageList
     * takes an Int id and page types.
     */
    @GET("lexy/api2/app/template/second/list")
    fun getSecondList(@Query("productId") productId: String): Observable<SecondBean>
    /**
     * 单品菜单分类列表
     */
    @GET("lexy/api2/app/oneMenu/categoryList")
    fun getSingleMenuCategories(@Query("productId") productId: String): Observable<SingleMenuTypeBean>

    /**
     * Reads the flag that setOneCollectStatus writes, using the same deviceId and menuId pair.
     */
    @GET("lexy/api2/app/oneCollect/status")
    fun getOneCollectStatus(@Query("deviceId") deviceId: String,
                            @Query("menuId") menuId: String): Observable<SingleStateBean>
    /**
     * 收藏 OR 取消收藏
     */
    @POST("lexy/api2/app/oneCollect")
    fun setOneCollectStatus(@Query("deviceId") deviceId: String,
                            @Query("menuId") menuId: String,
                            @Query("status") status: Boolean): Observable<CodeBean>
    /**
     * The api2 oneCooking counterpart of deleteRecord; the id is put into the path.
     */
    @DELETE("lexy/api2/app/oneCooking/{id}")
    fun deleteSingleRecord(@Path("id") id:String) : Observable<CodeBean>

}
