/*
 * Holds a JSON response that Gson maps by the annotated key names: a success flag, an error
 * message, and a nested Data object with a city name, a timestamp and numeric fields.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class PMBean(
    @SerializedName(value = "data")
    val `data`: Data,
    @SerializedName(value = "error_msg")
    val errorMsg: String,
    @SerializedName(value = "success")
    val success: Boolean
) {
    /**
     * Kotlin types must match the JSON values: co is read as a Double, datetime as a Long, and the
     * other numbers as Int.
     */
    data class Data(
        @SerializedName(value = "aqi")
        val aqi: Int,
        @SerializedName(value = "city")
        val city: String,
        @SerializedName(value = "co")
        val co: Double,
        @SerializedName(value = "datetime")
        val datetime: Long,
        @SerializedName(value = "no2")
        val no2: Int,
        @SerializedName(value = "o3")
        val o3: Int,
        @SerializedName(value = "pm10")
        val pm10: Int,
        @SerializedName(value = "pm25")
        val pm25: Int,
        @SerializedName(value = "so2")
        val so2: Int
    )
}
