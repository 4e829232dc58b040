package com.pelralia.thesuns.mvp.model.bean.standradization

/**
 * The numeric values match the control type codes used in the type fields of the property beans.
 */
enum class StdDataType(val value: Int) {
    Integer(1), // 数值型
    Float(2), // 浮点型
    String(3), // 字符型
    Struct(4), // 结构型
    Enum(5), // 枚举型
    Boolean(6), // 布尔型
}
