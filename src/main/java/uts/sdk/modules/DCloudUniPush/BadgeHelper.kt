/*
 * Sets the app's launcher icon badge count, choosing a vendor-specific mechanism from
 * Build.MANUFACTURER. One shared instance caches the launcher activity class name on the first
 * sendBadgeNumber call, and the Samsung, Sony and pre-MIUI-6 Xiaomi paths read that cached value.
 * The Xiaomi path runs after a 1000 ms delay and posts a notification that carries the count.
 * Samsung, Sony and Vivo send broadcasts, while Huawei, Honor and Oppo call a launcher content
 * provider. A manufacturer that matches none of the checks gets no badge update.
 */
package uts.sdk.modules.DCloudUniPush

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSRegExp
import io.dcloud.uts.compareTo
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseInt
import io.dcloud.uts.replace
import io.dcloud.uts.setTimeout
import io.dcloud.uts.toString

import java.io.Serializable
import java.util.Locale

import uts.sdk.modules.uniPush.R

/**
 * getInstance creates the shared instance on its first call and returns that same instance
 * afterwards.
 */
internal open class BadgeHelper {
    companion object {
        private var helper: BadgeHelper? = null
        public fun getInstance(): BadgeHelper {
            if (helper == null) {
                helper = BadgeHelper()
            }
            return helper!!
        }
    }
    /**
     * An empty string means the name is not resolved yet. It is filled once and never reset, and
     * it stays empty if the package has no launch intent, so later broadcasts would then carry an
     * empty class name.
     */
    private var launcherActivityClassName = ""
    public open fun sendBadgeNumber(context: Context, number: Number, badgeOption: BadgeOptions?) {
        if (this.launcherActivityClassName == "") {
            val intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
            if (intent != null) {
                this.launcherActivityClassName = intent.getComponent()!!.getClassName()
            }
        }
        // 按手机厂商分别设置桌面角标
        try {
            // Xiaomi must match exactly, ignoring case, while the other vendors match as
            // substrings of the lowercased name. The checks run in order and the first match wins,
            // so "HONOR" reaches the honor branch and "HUAWEI" the huawei branch.
            if (Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)) setTimeout(fun(){
                sendToXiaoMi(context, number, badgeOption)
            }, 1000)
            else if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) this.sendToSamsung(context, number)
            else if (Build.MANUFACTURER.lowercase().contains("sony")) this.sendToSony(context, number)
            else if (Build.MANUFACTURER.lowercase().contains("huawei")) this.sendToHuawei(context, number)
            else if (Build.MANUFACTURER.lowercase().contains("vivo")) this.sendToVivo(context, number)
            else if (Build.MANUFACTURER.lowercase().contains("oppo")) this.sendToOppo(context, number)
            else if (Build.MANUFACTURER.lowercase().contains("honor")) this.sendToHonor(context, number)
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }
    /**
     * Keeps only digits, dots and minus signs before parsing, e.g. "V12" becomes 12. Reflection or
     * cast failures reach the caller.
     */
    private fun getMIUIVersion(): Number {
        return parseInt((Class.forName("android.os.SystemProperties").getMethod("get", UTSAndroid.getJavaClass("")).invoke(null, "ro.miui.ui.version.name") as String).replace(UTSRegExp("[^0-9.-]", "g"), ""))
    }
    private fun sendToXiaoMi(context: Context, badge: Number, badgeOption: BadgeOptions?) {
        // Decides how the count is delivered in the finally block below. For example, a version
        // name "V5" parses to 5, so isBelowMiuiV6 is true and a broadcast is sent instead of a
        // notification.
        var isBelowMiuiV6 = this.getMIUIVersion().compareTo(6) < 0
        var notificationBuilder: Notification.Builder
        // On API 26 and above a notification needs a channel, so the "LOCAL_BADGE_NUM" channel is
        // registered before the builder refers to its id.
        if (Build.VERSION.SDK_INT >= 26) {
            PushChannelManager.getInstance().setPushChannel(SetPushChannelOptions(channelId = "LOCAL_BADGE_NUM", channelDesc = context.getResources().getString(R.string.dcloud_feature_aps_notification_desktop_icon_corner), enableLights = true, importance = NotificationManager.IMPORTANCE_DEFAULT))
            notificationBuilder = Notification.Builder(context, "LOCAL_BADGE_NUM")
        } else {
            notificationBuilder = Notification.Builder(context)
        }
        // Caller-supplied content wins. Otherwise the localized unread prompt is formatted with
        // the count as an Int, and Locale.US keeps the digits ASCII.
        val contentText = badgeOption?.content
            ?: String.format(Locale.US, context.getResources().getString(R.string.dcloud_feature_aps_notification_unread_prompt), badge.toInt())
        notificationBuilder.setNumber(badge.toInt())
        notificationBuilder.setContentText(contentText)
        notificationBuilder.setAutoCancel(true)
        // getIdentifier returns 0 when the app has no drawable named "push", and the app icon is
        // used in that case.
        val pushIconId = context.getResources().getIdentifier("push", "drawable", context.getPackageName())
        if (pushIconId <= 0) {
            notificationBuilder.setSmallIcon(context.getApplicationInfo().icon)
        } else {
            notificationBuilder.setSmallIcon(pushIconId)
        }
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
        val launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
        // FLAG_ONE_SHOT lets the intent fire only once. FLAG_IMMUTABLE states mutability, which
        // apps targeting Android 12 or later must declare.
        val pendingIntent = PendingIntent.getActivity(context, 10019, launchIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        // Falls back to the app's label when the caller gives no title.
        notificationBuilder.setContentTitle(if (badgeOption?.title != null) badgeOption?.title else toString(context.getApplicationInfo().loadLabel(context.getPackageManager()), 10))
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setAutoCancel(true)
        val notification = notificationBuilder.build()
        // This assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL
        try {
            // The extraNotification field and setMessageCount exist only on some builds. If either
            // is missing, the exception is swallowed and the finally block still delivers the
            // count.
            val extraNotificationField = notification.javaClass.getDeclaredField("extraNotification")
            val extraNotification = extraNotificationField.get(notification)

            val method = extraNotification.javaClass.getDeclaredMethod("setMessageCount", Int::class.java)
            method.invoke(extraNotification, badge.toInt())

        } catch (_: Exception) {
            // 反射失败时仍由 finally 发送广播或通知
        } finally {
            // Below MIUI 6 only the broadcast is sent and the notification is never posted.
            // Otherwise a count of 0 cancels notification id 0 and any other count posts to id 0,
            // so each call replaces the previous badge notification.
            if (isBelowMiuiV6) {
                val intent = Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE")
                intent.putExtra("android.intent.extra.update_application_component_name", this.launcherActivityClassName)
                intent.putExtra("android.intent.extra.update_application_message_text", badge as Serializable)
                context.sendBroadcast(intent)
            } else if (numberEquals(badge, 0)) (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(0) else (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(0, notification)
        }
    }
    private fun sendToSamsung(context: Context, badge: Number) {
        // The count is sent as an Int together with the package name and the cached launcher class
        // name.
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
        intent.putExtra("badge_count", badge.toInt()) //红点中的数字
        intent.putExtra("badge_count_package_name", context.getPackageName()) //本应用的包名
        intent.putExtra("badge_count_class_name", this.launcherActivityClassName) //本应用引导Activity的classname
        context.sendBroadcast(intent)
    }
    private fun sendToSony(context: Context, badge: Number) {
        // If the Sony home resource provider is present, the Sony broadcast is used. If not, the
        // same generic BADGE_COUNT_UPDATE broadcast as the Samsung path is sent, but with the
        // count as a Serializable Number instead of an Int.
        val info = context.getPackageManager().resolveContentProvider("com.sonymobile.home.resourceprovider", 0)
        if (info != null) {
            // A count of 0 sets SHOW_MESSAGE to false, which hides the badge.
            val show = !numberEquals(badge, 0)
            val intent = Intent()
            intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE")
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", show) //是否显示信息
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", this.launcherActivityClassName) //启动页
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", badge as Serializable) //消息数量
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName()) //包名
            context.sendBroadcast(intent)
        } else {
            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            intent.putExtra("badge_count", badge as Serializable)
            intent.putExtra("badge_count_package_name", context.getPackageName())
            intent.putExtra("badge_count_class_name", this.launcherActivityClassName)
            context.sendBroadcast(intent)
        }
    }
    private fun sendToHuawei(context: Context, badge: Number) {
        // Clamps negative counts to zero, so -3 becomes 0 and 7 stays 7.
        val badgeCount = if (badge.compareTo(0) < 0) {
            0
        } else {
            badge
        }
        val bundle = Bundle()
        bundle.putString("package", context.getPackageName()) //包名
        val launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
        // The class name is read fresh from the launch intent here instead of from the cached
        // field. It is null when the package has no launch intent.
        bundle.putString("class", launchIntent?.getComponent()?.getClassName())
        bundle.putInt("badgenumber", badgeCount.toInt()) //需要显示的数字
        // Failures of this provider call propagate to the catch in sendBadgeNumber.
        context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle)
    }
    private fun sendToVivo(context: Context, badge: Number) {
        // Unlike the other vendor paths, exceptions here are caught and discarded locally.
        try
        {
            val intent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
            intent.putExtra("packageName", context.getPackageName()) //包名

            val launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
            intent.putExtra("className", launchIntent?.getComponent()?.getClassName())
            intent.putExtra("notificationNum", badge.toInt()) //需要显示的数字
            context.sendBroadcast(intent)
        }
        catch (e: Exception) {
        }
    }
    private fun sendToOppo(context: Context, badge: Number) {
        // Oppo receives -1 for a zero count. Other values pass through unchanged, so 5 stays 5 and
        // a negative count is not clamped.
        val badgeNumber = if (numberEquals(badge, 0)) {
            -1
        } else {
            badge
        }
        val bundle = Bundle()
        bundle.putInt("app_badge_count", badgeNumber.toInt()) //需要显示的数字
        context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount",
            null,
            bundle)
    }
    /**
     * Same clamp and bundle keys as sendToHuawei. Only the provider authority differs.
     */
    private fun sendToHonor(context: Context, badge: Number) {
        val badgeCount = if (badge.compareTo(0) < 0) {
            0
        } else {
            badge
        }
        val bundle = Bundle()
        bundle.putString("package", context.getPackageName()) //包名
        val launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
        bundle.putString("class", launchIntent?.getComponent()?.getClassName())
        bundle.putInt("badgenumber", badgeCount.toInt()) //需要显示的数字
        context.getContentResolver().call(Uri.parse("content://com.hihonor.android.launcher.settings/badge/"), "change_badge", null, bundle)
    }
}
