/*
 * Keeps app-wide user and device state in one singleton. Login, account, alias/image/nickname,
 * link and problem/usage fields are delegated to Preference, each with its own key and default
 * value. The current device, device maps, binding and add-device data and the product, cooking,
 * range, operation, image and pressure tables are held only in memory. Most of those use
 * Delegates.notNull, so init must run before any of them is read; an earlier read throws
 * IllegalStateException. init assigns each such field, directly or through initAddInfo and
 * initOperateData, and those two can also be called alone to reset just their own fields.
 */
package com.pelralia.thesuns.mvp.model.bean

import app.device.util.CommonUtils
import app.device.util.Preference
import com.pelralia.thesuns.R
import kotlin.properties.Delegates

/**
 *用户基本信息变量
 *
 *object 单例模式
 */
object UserInfo {

    private val num: String = "_num"

    //登录账号
    var userName: String by Preference("userName", "")

    //登录密码
    var password: String by Preference("password", "")

    //是否自动登录
    var isAutoLogin: Boolean  by Preference("isAutoLogin", false)

    //用户登录token
    var token: String by Preference("user_token", "")

    //是否已经登录
    var isLogin: Boolean by Preference("is_login", false)

    //用户别名
    var alias: String by Preference("alias" + CommonUtils.getUserNameDisplay(), "")

    //用户头像地址
    var image: String by Preference("image" + CommonUtils.getUserNameDisplay(), "")

    //用户昵称
    var nickName: String by Preference("nickName" + CommonUtils.getUserNameDisplay(), "")

    //登录的昵称
    var loginNickname: String by Preference("login_nickName" + CommonUtils.getUserNameDisplay(), "")

    //存储首页展示设备是否更新了
    var update: Boolean by Preference("deviceName" + CommonUtils.getUserNameDisplay(), false)

    //第三方账号种类
    var thirdType: Int by Preference("third_account_type", 0)

    //第三方账号
    var thirdAccount: String by Preference("third_account", "")

    //第三方账号昵称
    var thirdNickName: String by Preference("third_nickname", "")

    /**
     * Backed by Preference under the key "share" with default false. Unlike alias, image,
     * nickName, loginNickname and update above, its key gets no suffix from
     * CommonUtils.getUserNameDisplay(). Those suffixed keys are built once, when the delegates are
     * created as UserInfo is first initialized, so a later change in what that call returns does
     * not change them.
     */
    var isShare: Boolean by Preference("share", false)

    //应用问题列表
    var appProblems: ArrayList<InfoData> by Preference("app_problem", ArrayList<InfoData>())

    //应用使用情况
    var appUses: ArrayList<InfoData> by Preference("app_use", ArrayList<InfoData>())

    //隐私政策
    var privacyPolicy: String by Preference("privacyPolicy", "")

    //用户协议
    var userAgreement: String  by Preference("userAgreement", "")

    //官网链接
    var officialLink: String by Preference("officialLink", "")

    //当前选中设备
    var device: DeviceDateBean by Delegates.notNull()

    //我的设备数据
    var deviceList: ArrayList<DeviceBean.ListBean> = ArrayList()

    //所有设备列表数据
    var deviceMap: HashMap<String, DeviceBean.ListBean> by Delegates.notNull()

    //设备帮助信息
    var deviceHelpMap: HashMap<String, InfoBean> by Delegates.notNull()

    //保存版本文件地址
    var downloadMap: HashMap<String, String> by Delegates.notNull()

    //当前添加到设备信息
    var addDeviceInfo: DeviceConnectBean by Delegates.notNull()

    //绑定相关信息
    var bindInfo: BindInfo by Delegates.notNull()

    //是否是绑定状态
    var isBind: Boolean by Delegates.notNull()

    //产品列表
    var productList: ArrayList<AddDeviceBean.ProductBean> by Delegates.notNull()

    //烹饪类型
    var cookTypeMap: HashMap<Int, HashMap<Int, String>> by Delegates.notNull()

    //范围列表
    var rangeList: ArrayList<RangeBean> by Delegates.notNull()

    /**
     * Starts as a no-argument OperateBean assigned by initOperateData. Like every notNull field
     * here, reading it before that assignment throws IllegalStateException.
     */
    var operateData: OperateBean by Delegates.notNull()

    /**
     * The operation table built by initOperateData. Several entries share the same first argument
     * and differ in their other values and in whether style is set. A lookup by that first
     * argument alone can therefore match two entries.
     */
    var operateList: ArrayList<OperateBean> by Delegates.notNull()

    /**
     * Filled by init with four entries in a fixed order, cf3, water purifier, fan and air
     * purifier. Their eighth arguments are 200, 666, 1 and 2.
     */
    var imageInfoList: ArrayList<ImageInfoBean> by Delegates.notNull()

    //当前图片信息
    var currentImageInfo: ImageInfoBean by Delegates.notNull()

    //辅助信息
    var secondInfoMap: HashMap<String, String> by Delegates.notNull()

    //压力锅控制list
    var pressureList: ArrayList<PressureInfoBean> by Delegates.notNull()

    //登录模式
    var loginModel: Int = 1

    //添加设备相关
    lateinit var menuInfoList: ArrayList<MenuInfoPicBean.Datas>//产品图片列表


    //用户基本信息数据变量初始化
    fun init() {
        // Re-setting the declared value of 1 means that a second call to init also brings
        // loginModel back to its starting value.
        loginModel = 1
        // Placeholder device with empty strings, false in the sixth position and -1 in the last
        // two. It lets reads of device succeed before a real device has been chosen.
        device = DeviceDateBean(
            "",
            "",
            "",
            "",
            "",
            false,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            -1,
            -1
        )
        // menuInfoList is lateinit rather than notNull, so reading it before this line throws
        // UninitializedPropertyAccessException instead.
        menuInfoList = ArrayList()
        deviceMap = HashMap()
        deviceHelpMap = HashMap()
        // Resets addDeviceInfo and currentImageInfo. Calling it from here keeps a single
        // definition of their default values.
        initAddInfo()
        downloadMap = HashMap()
        bindInfo = BindInfo()
        // isBind is a notNull Boolean, so it has no implicit false; reads fail until this
        // assignment runs.
        isBind = false
        productList = ArrayList()
        cookTypeMap = HashMap()
        rangeList = ArrayList()
        initOperateData()
        secondInfoMap = HashMap()
        // imageInfoList and pressureList must be given fresh lists before the add calls below.
        // Re-creating them also means that a repeated init does not append duplicate entries.
        imageInfoList = ArrayList()
        pressureList = ArrayList()
        // First of four pressure entries, with first arguments 4, 1, 2 and 100. Only this one
        // passes the trailing true; the other three omit that argument.
        pressureList.add(
            PressureInfoBean(
                4,
                R.string.re_heat,
                R.drawable.icon_reheating,
                R.string.re_heat_info,
                R.string.re_heat_attention,
                R.drawable.btn_reheating,
                R.string.begin_heat,
                true
            )
        )
        // Second pressure entry, first argument 1, with the air_out strings and icons and no
        // trailing flag.
        pressureList.add(
            PressureInfoBean(
                1,
                R.string.air_out,
                R.drawable.icon_airout,
                R.string.air_out_info,
                R.string.air_out_attention,
                R.drawable.btn_airout,
                R.string.begin_out
            )
        )
        // Third pressure entry, first argument 2, for keep_warm, with no trailing flag.
        pressureList.add(
            PressureInfoBean(
                2,
                R.string.keep_warm,
                R.drawable.icon_keepwarm,
                R.string.keep_warm_info,
                R.string.keep_warm_attention,
                R.drawable.btn_keepwarm,
                R.string.begin_keep
            )
        )
        // Fourth pressure entry, first argument 100, for the clear/steam-cleaning strings and
        // icons, with no trailing flag.
        pressureList.add(
            PressureInfoBean(
                100,
                R.string.clear,
                R.drawable.icon_steamcleaning,
                R.string.clear_info,
                R.string.clear_attention,
                R.drawable.btn_steamcleaning,
                R.string.begin_clear
            )
        )
        //cf3
        imageInfoList.add(
            ImageInfoBean(
                R.drawable.cf3_connect_top_pic,
                R.drawable.phone_brown,
                R.drawable.pic_cf3_brown,
                R.color.std_brown_text_color,
                R.string.cook_machine,
                R.string.cf3_connect_text,
                R.drawable.btn_wifi_brown,
                200,
                R.drawable.common_nav_icon_back1,
                R.drawable.icon_wifi_brown,
                R.drawable.icon_clear_brown,
                R.drawable.password_hide,
                R.drawable.common_icon_visibility_s_green,
                R.drawable.base_green_edit_background,
                R.drawable.icon_failure_green,
                R.drawable.icon_success_green,
                R.color.ring_bg_green,
                R.color.green_btn_color,
                R.drawable.icon_arrow_right_green,
                R.drawable.icon_aftersaleshotline_green
            )
        )

        //净水器
        imageInfoList.add(
            ImageInfoBean(
                R.drawable.connect_watermachine_top_pic,
                R.drawable.phone_green_pic,
                R.drawable.watermachine_r702_pic,
                R.color.green_main_color,
                R.string.water_name,
                R.string.watter_connect_info,
                R.drawable.btn_wifi_green,
                666,
                R.drawable.nav_icon_back_green,
                R.drawable.icon_wifi_green,
                R.drawable.common_icon_clear_green,
                R.drawable.common_icon_visibility_n_green,
                R.drawable.common_icon_visibility_s_green,
                R.drawable.base_green_edit_background,
                R.drawable.icon_failure_green,
                R.drawable.icon_success_green,
                R.color.ring_bg_green,
                R.color.green_btn_color,
                R.drawable.icon_arrow_right_green,
                R.drawable.icon_aftersaleshotline_green
            )
        )
        //风扇
        imageInfoList.add(
            ImageInfoBean(
                R.drawable.connect_airfan_aircleaner_top_pic,
                R.drawable.phone_blue_pic,
                R.drawable.airfan_f701_pic_1,
                R.color.blu_main_color,
                R.string.air_device,
                R.string.flow_connect_info,
                R.drawable.btn_wifi_blue,
                1,
                R.drawable.navibar_icon_back_blue,
                R.drawable.icon_wifi_blue,
                R.drawable.common_icon_clear_blue,
                R.drawable.common_icon_visibility_n_blue,
                R.drawable.common_icon_visibility_s_blue,
                R.drawable.base_blu_edit_background,
                R.drawable.icon_failure_blue,
                R.drawable.icon_success_blue,
                R.color.ring_bg_blue,
                R.color.blu_btn_color,
                R.drawable.icon_arrow_right_blue,
                R.drawable.icon_aftersaleshotline_blue
            )
        )
        //空气净化器
        imageInfoList.add(
            ImageInfoBean(
                R.drawable.connect_airfan_aircleaner_top_pic,
                R.drawable.phone_blue_pic,
                R.drawable.airclean_kj902,
                R.color.blu_main_color,
                R.string.air_device,
                R.string.air_connect_info,
                R.drawable.btn_air_wifi,
                2,
                R.drawable.air_navibar_icon_back_b,
                R.drawable.icon_wifi,
                R.drawable.common_icon_clear_blue,
                R.drawable.common_icon_visibility_n_blue,
                R.drawable.common_icon_visibility_s_blue,
                R.drawable.air_base_blu_edit_background,
                R.drawable.air_icon_failure,
                R.drawable.air_icon_success,
                R.color.ring_bg_blue,
                R.color.air_blu_btn_color,
                R.drawable.air_icon_arrow_right,
                R.drawable.air_icon_aftersales_hotline
            )
        )
    }

    //添加一些设备初始值
    fun initAddInfo() {
        // Empty add-device record: empty strings in every string position and 0 in the eleventh,
        // fourteenth and sixteenth positions. Any data from an earlier add-device flow is
        // discarded.
        addDeviceInfo = DeviceConnectBean(
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            0,
            "",
            "",
            0,
            "",
            0
        )
        // Passes only nine arguments and leaves the rest to the constructor's defaults. Its eighth
        // argument is -1, which matches none of the four imageInfoList entries (200, 666, 1, 2).
        // That keeps the default distinguishable from a real selection.
        currentImageInfo = ImageInfoBean(
            R.drawable.connect_airfan_aircleaner_top_pic,
            R.drawable.phone_blue_pic,
            R.drawable.aircleaner_pic,
            R.color.blu_main_color,
            R.string.air_device,
            R.string.air_connect_info,
            R.drawable.btn_wifi_blue,
            -1,
            R.drawable.navibar_icon_back_blue
        )
    }

    /**
     * Re-creates operateData and operateList on every call, so the table never accumulates
     * duplicates. init calls it once; calling it again restores the default values.
     */
    fun initOperateData() {
        operateData = OperateBean()
        operateList = ArrayList()
        // The fifteen entries come in pairs sharing a first argument, 3, 10, 11, 12, 13, 14 and
        // 15, each pair with one plain entry and one with style "84713B4XC301". The exception is
        // 9, which has a single entry. For 3, this plain entry has 0 in the sixth position where
        // its styled twin below has 180.
        operateList.add(
            OperateBean(
                3,
                true,
                false,
                R.string.knead_dough,
                R.string.knead_msg,
                0,
                0,
                300,
                0,
                R.string.knead_dough,
                unit = 0,
                maxB = 5
            )
        )
        // Styled twin of code 3: sixth argument 180 against 0, with the same 300 and maxB 5. It
        // uses knead_msg1 instead of knead_msg.
        operateList.add(
            OperateBean(
                3,
                true,
                false,
                R.string.knead_dough,
                R.string.knead_msg1,
                180,
                0,
                300,
                0,
                R.string.knead_dough,
                unit = 0,
                maxB = 5,
                style = "84713B4XC301"
            )
        )
        // Code 9 has no styled twin and passes no named arguments, so unit, maxA, maxB and style
        // keep their constructor defaults.
        operateList.add(
            OperateBean(
                9,
                false,
                false,
                R.string.wash,
                R.string.wash_msg,
                0,
                0,
                120,
                0,
                R.string.wash
            )
        )
        // Code 10 is the only code whose second and third arguments are false and true, and all
        // four of its numeric arguments are 0.
        operateList.add(
            OperateBean(
                10,
                false,
                true,
                R.string.fire_water,
                R.string.water_msg,
                0,
                0,
                0,
                0,
                R.string.fire_water
            )
        )
        // Differs from the plain code 10 entry only in the message string, water_msg1, and in the
        // style.
        operateList.add(
            OperateBean(
                10,
                false,
                true,
                R.string.fire_water,
                R.string.water_msg1,
                0,
                0,
                0,
                0,
                R.string.fire_water,
                style = "84713B4XC301"
            )
        )
        // Code 11 plain entry: 1800 and 3600 with unit 1 and maxB 0.
        operateList.add(
            OperateBean(
                11,
                true,
                false,
                R.string.steam,
                R.string.steam_msg,
                1800,
                0,
                3600,
                0,
                R.string.steam,
                unit = 1,
                maxB = 0
            )
        )
        // Styled code 11 entry: 1200 and 7200 with unit 2 instead of 1, so its numbers differ from
        // the plain entry's in both value and unit.
        operateList.add(
            OperateBean(
                11,
                true,
                false,
                R.string.steam,
                R.string.steam_msg1,
                1200,
                0,
                7200,
                0,
                R.string.steam,
                unit = 2,
                maxB = 0,
                style = "84713B4XC301"
            )
        )
        // Code 12 plain entry: 10 and 60 with maxB 1. It leaves unit unset.
        operateList.add(
            OperateBean(
                12,
                true,
                false,
                R.string.mince,
                R.string.cut_msg,
                10,
                0,
                60,
                0,
                R.string.mince,
                maxB = 1
            )
        )
        // Styled code 12 entry: same 10, with 300 instead of 60 and maxB 5 instead of 1.
        operateList.add(
            OperateBean(
                12,
                true,
                false,
                R.string.mince,
                R.string.cut_msg1,
                10,
                0,
                300,
                0,
                R.string.mince,
                maxB = 5,
                style = "84713B4XC301"
            )
        )
        // Code 13 plain entry sets maxA 0 explicitly, together with maxB 3 and the numbers 90 and
        // 180.
        operateList.add(
            OperateBean(
                13,
                true,
                false,
                R.string.dispatch,
                R.string.dispatch_msg,
                90,
                0,
                180,
                0,
                R.string.dispatch,
                maxA = 0,
                maxB = 3
            )
        )
        // Styled code 13 entry reuses dispatch_msg rather than a separate message. It differs only
        // in 300 against 180, maxB 5 against 3, and the style.
        operateList.add(
            OperateBean(
                13,
                true,
                false,
                R.string.dispatch,
                R.string.dispatch_msg,
                90,
                0,
                300,
                0,
                R.string.dispatch,
                maxA = 0,
                maxB = 5,
                style = "84713B4XC301"
            )
        )
        // Code 14 plain entry: 720 and 1200 with maxA 10 and maxB 20.
        operateList.add(
            OperateBean(
                14,
                true,
                false,
                R.string.blanch,
                R.string.blanch_msg,
                720,
                0,
                1200,
                0,
                R.string.blanch,
                maxA = 10,
                maxB = 20
            )
        )
        // Styled code 14 entry: 300 and 900 with maxA 5 and maxB 15, each lower than in the plain
        // entry.
        operateList.add(
            OperateBean(
                14,
                true,
                false,
                R.string.blanch,
                R.string.blanch_msg1,
                300,
                0,
                900,
                0,
                R.string.blanch,
                maxA = 5,
                maxB = 15,
                style = "84713B4XC301"
            )
        )
        // Code 15 plain entry: 300 and 600 with unit 0, maxA 5 and maxB 10.
        operateList.add(
            OperateBean(
                15,
                true,
                false,
                R.string.water_wash,
                R.string.water_wash_msg,
                300,
                0,
                600,
                0,
                R.string.water_wash,
                unit = 0,
                maxA = 5,
                maxB = 10
            )
        )
        // Styled code 15 entry, last in the table: 600 and 1800 with the same unit 0 and maxA 5,
        // but maxB 30 against 10.
        operateList.add(
            OperateBean(
                15,
                true,
                false,
                R.string.water_wash,
                R.string.water_wash_msg1,
                600,
                0,
                1800,
                0,
                R.string.water_wash,
                unit = 0,
                maxA = 5,
                maxB = 30,
                style = "84713B4XC301"
            )
        )
    }
}
