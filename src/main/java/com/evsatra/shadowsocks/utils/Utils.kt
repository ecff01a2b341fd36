package com.evsatra.shadowsocks.utils

import android.content.Intent
import android.net.Uri

/** The data URI and those of the clip data, as a picker of several files gives them. */
val Intent.dataUris: List<Uri>
    get() {
        val data = data
        if (data != null) return listOf(data)
        val clipData = clipData ?: return emptyList()
        return (0 until clipData.itemCount).mapNotNull { clipData.getItemAt(it).uri }
    }

/** A message for the user: the localized message, else the name of the exception's class. */
val Throwable.readableMessage get() = localizedMessage ?: javaClass.name
