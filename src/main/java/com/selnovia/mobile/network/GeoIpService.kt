package com.selnovia.mobile.network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface GeoIpService {
    /** The country code of [host], as plain text. */
    @GET("{host}/country/")
    fun getGeoIp(@Path("host") host: String): Call<String>
}
