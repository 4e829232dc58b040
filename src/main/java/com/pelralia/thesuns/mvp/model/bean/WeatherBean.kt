/*
 * Holds a weather response decoded by Gson: a success flag and error message wrap one nested Data
 * record, and @SerializedName maps each snake_case JSON key onto a camelCase property.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class WeatherBean(

    @SerializedName("data")
    val `data`: Data,

    @SerializedName("error_msg")
    val errorMsg: String,

    @SerializedName("success")
    val success: Boolean
) {
    /**
     * Conditions for one city; datetime arrives as a numeric Long and temperature as a Double.
     */
    data class Data(
        @SerializedName("city")
        val city: String,

        @SerializedName("datetime")
        val datetime: Long,

        @SerializedName("temperature")
        val temperature: Double,

        @SerializedName("weather")
        val weather: String,

        @SerializedName("weather_code")
        val weatherCode: String,

        @SerializedName("wind_direction")
        val windDirection: String,

        @SerializedName("wind_power")
        val windPower: String
    )
}
