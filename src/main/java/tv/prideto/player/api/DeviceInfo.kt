/*
 * Collects a JSON snapshot of the device: Android release, app version, WebView package version,
 * real screen size and total RAM. ApiClient attaches it to registration and to every heartbeat.
 * Lookups that can fail fall back to fixed strings instead of throwing.
 */
package tv.prideto.player.api

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebView
import org.json.JSONObject

object DeviceInfo {

    @Suppress("DEPRECATION")
    fun build(context: Context): JSONObject {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as android.view.WindowManager
        // getRealMetrics reports the full display including system bars, in the current rotation.
        // Width and height therefore swap between portrait and landscape.
        val metrics = android.util.DisplayMetrics()
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getRealMetrics(metrics)

        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        val memInfo = android.app.ActivityManager.MemoryInfo()
        am.getMemoryInfo(memInfo)

        var webView = "unknown"
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The current WebView package can be queried only from API 26. Below that level,
                // or if the lookup throws or has no version name, the value stays unknown.
                WebView.getCurrentWebViewPackage()?.let { pkg ->
                    webView = pkg.versionName ?: "unknown"
                }
            }
        } catch (_: Exception) {}

        var appVersion = "1.0.0"
        try {
            @Suppress("DEPRECATION")
            appVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0)).versionName ?: "1.0.0"
            } else {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0.0"
            }
        } catch (_: Exception) {}

        return JSONObject().apply {
            put("os", "android")
            put("osVersion", Build.VERSION.RELEASE)
            put("appVersion", appVersion)
            put("webView", "WebView/$webView")
            put("resolution", "${metrics.widthPixels}x${metrics.heightPixels}")
            // totalMem is in bytes, and dividing by 1048576 gives whole mebibytes, truncated. For
            // example, 3221225472 bytes becomes 3072.
            put("ramMb", (memInfo.totalMem / 1048576).toInt())
        }
    }
}
