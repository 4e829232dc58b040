package app.util.ext

/**
 * True for the device model whose operations carry their own texts (style "84713B4XC301" in
 * UserInfo.initOperateData, the XC51 series).
 */
fun isSpecialDevice(type: String): Boolean = type == "84713B4XC301"
