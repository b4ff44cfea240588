/*
 * Turns incoming push messages that carry a notification payload into a local system notification
 * whose tap reopens MainActivity. On Android 8.0 and later the notification channel is created
 * before posting, with the same channel id given to the builder, because notifications on those
 * versions must name an existing channel.
 */
package com.brinera.mobileinstaller

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.brinera.mobileinstaller.activities.MainActivity
import com.google.firebase.messaging.RemoteMessage

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Messages without a notification payload skip this block and show nothing.
        remoteMessage.notification?.let {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Android 12 requires a mutability flag on PendingIntents for apps targeting it;
            // ONE_SHOT lets this intent fire only once.
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val builder = NotificationCompat.Builder(this, "AVANTI_MAIN_CHANEL")
                .setSmallIcon(R.drawable.avanti_logo_new_dark)
                .setContentTitle(it.title)
                .setContentText(it.body)
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setContentIntent(pendingIntent)

            val notificationManager: NotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val avantiChanel = NotificationChannel(
                    "AVANTI_MAIN_CHANEL",
                    "Avanti main chanel",
                    NotificationManager.IMPORTANCE_HIGH
                )
                notificationManager.createNotificationChannel(avantiChanel)
            }
            // With the fixed id 0, each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(0, builder.build())
        }
    }

    override fun onNewToken(token: String) {
    }
}
