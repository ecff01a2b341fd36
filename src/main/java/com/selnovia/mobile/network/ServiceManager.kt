/*
 * Builds a GeoIpService Retrofit client rooted at the mutable baseUrl, using the scalars converter
 * so bodies map to plain strings and primitives.
 */
package com.selnovia.mobile.network

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class ServiceManager {

    companion object {

        // BASE URL
        @JvmField
        var baseUrl = "https://ipapi.co/"


        /**
         * Reads baseUrl on each call and builds a fresh Retrofit instance, so a changed baseUrl
         * takes effect on the next call; Retrofit rejects a base URL that does not end in a slash.
         */
        fun getGeoIpService(): GeoIpService =
                Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .build().create(GeoIpService::class.java)

    }

}
