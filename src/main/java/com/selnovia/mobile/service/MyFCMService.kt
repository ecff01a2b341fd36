/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into a local
 * high-priority notification on the "product" channel. onMessageReceived pulls out the title and
 * body and hands them to sendNotification, which builds and posts the notification.
 */
package com.selnovia.mobile.service

import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.selnovia.mobile.R

class MyFCMService : FirebaseMessagingService() {

    val channelId = "product"

    private fun sendNotification(context: Context, title: String?, message: String) {
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // BigTextStyle repeats the message so that long bodies can expand beyond one line.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_service_active)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(soundUri)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The id is fixed at 99, so each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(99, notificationBuilder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // A message with no notification payload, or with a null body, posts nothing; a null title
        // is allowed.
        if (remoteMessage.notification != null) {
            val title = remoteMessage.notification?.title
            val body = remoteMessage.notification?.body
            // Debug text of the received notification; not used further
            ("MyFirebaseService, title:${remoteMessage.notification?.title}\n" +
                    "body: ${remoteMessage.notification?.body}")
            body?.let { sendNotification(this, title, it) }
        }
    }
}
