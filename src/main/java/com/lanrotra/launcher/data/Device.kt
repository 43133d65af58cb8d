/*
 * Wraps an Android Context to start other activities and to sample device state. Every launching
 * method builds an Intent and funnels it through start, which adds FLAG_ACTIVITY_NEW_TASK and
 * turns a missing handler or a refused start into false instead of an exception. snapshot gathers
 * memory, battery and storage figures into one SystemSnapshot, and formatBytes renders byte counts
 * for display.
 */
package com.lanrotra.launcher.data

import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Environment
import android.os.StatFs
import android.provider.Settings

/**
 * The launcher's contact with the real world: launching apps, and reading live
 * hardware telemetry. No mocks — every value here is read from the actual device.
 */
class Device(private val ctx: Context) {
    private val pm: PackageManager = ctx.packageManager

    /** Launch a fresh task for [pkg]. Returns false if it isn't installed/launchable. */
    fun launchPackage(pkg: String): Boolean {
        // A null launch intent means the package is absent or has no launcher entry, and it
        // becomes false without trying to start anything.
        val intent = pm.getLaunchIntentForPackage(pkg) ?: return false
        return start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Checks for a launch intent, so an installed package without a launcher activity reports
     * false.
     */
    fun isInstalled(pkg: String): Boolean = pm.getLaunchIntentForPackage(pkg) != null

    /** System "App info" page where the user can disable / uninstall a package. */
    fun openAppInfo(pkg: String): Boolean = start(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null))
    )

    /** Ask the system to uninstall a package. */
    fun uninstall(pkg: String): Boolean = start(Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkg, null)))

    fun openSettings(action: String = Settings.ACTION_SETTINGS) = start(Intent(action))

    /**
     * Uri.encode percent-escapes the query, so "a b" is sent as "a%20b".
     */
    fun webSearch(query: String): Boolean =
        openUrl("https://www.google.com/search?q=" + Uri.encode(query))

    fun openUrl(url: String): Boolean = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /**
     * Only these two exceptions are caught, and true means startActivity returned, not that the
     * target actually opened.
     */
    fun start(intent: Intent): Boolean = try {
        ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        false
    } catch (e: SecurityException) {
        false
    }

    /** One honest telemetry sample. */
    fun snapshot(): SystemSnapshot {
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        val totalRam = mi.totalMem
        val usedRam = totalRam - mi.availMem

        // A null receiver returns the current sticky battery broadcast without registering
        // anything. The result can be null, so every extra read below has a fallback.
        val bat = ctx.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = bat?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = bat?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        val status = bat?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        val charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL
        // The extra is in tenths of a degree, so 312 becomes 31.2.
        val tempC = (bat?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10f

        // Measures the data partition, not external storage.
        val stat = StatFs(Environment.getDataDirectory().path)
        val storageTotal = stat.totalBytes
        val storageUsed = storageTotal - stat.availableBytes

        // The percentage uses integer division, so level 45 on scale 50 gives 90, and an unknown
        // level or a zero scale reports 0.
        return SystemSnapshot(
            memUsed = usedRam,
            memTotal = totalRam,
            battery = if (level >= 0 && scale > 0) level * 100 / scale else 0,
            charging = charging,
            batteryTempC = tempC,
            storageUsed = storageUsed,
            storageTotal = storageTotal,
        )
    }

    /** OpenGL ES version reported by the device. */
    fun glesVersion(): String {
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.deviceConfigurationInfo.glEsVersion
    }
}

/**
 * Uses 1024-based units: 1,610,612,736 bytes gives "1.5 GB", 150 GiB gives "150 GB" with no
 * decimal, and 500 bytes gives "0 KB".
 */
fun formatBytes(bytes: Long): String {
    val gb = bytes / (1024.0 * 1024 * 1024)
    return when {
        gb >= 1 -> if (gb >= 100) "%.0f GB".format(gb) else "%.1f GB".format(gb)
        bytes / (1024.0 * 1024) >= 1 -> "%.1f MB".format(bytes / (1024.0 * 1024))
        else -> "%.0f KB".format(bytes / 1024.0)
    }
}
