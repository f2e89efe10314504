/*
 * Shared helpers that read the app's own package info, compare dotted version strings, convert dp
 * to pixels, open URLs, check phone and email text, and format or parse dates. The object keeps no
 * state, and each getter recomputes its value on every read. Day-level helpers build zero-padded
 * "yyyy-MM-dd" text in the default time zone, so strings from getDate, today and isOverDue compare
 * correctly as plain text.
 */
package com.calranix.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.text.TextUtils
import com.calranix.base.SZApplication
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

object ComUtil {

    val selfVersionName: String
        get() {
            // Stays empty when the package lookup returns null.
            var version = ""
            val pkg = getPackageInfoByName(SZApplication.instance,selfPackageName)
            if (pkg != null)
                version = pkg.versionName

            return version
        }

    val selfVersionCode: Int
        get() {
            var version = 0
            val pkg = getPackageInfoByName(SZApplication.instance,selfPackageName)
            if (pkg != null)
                version = pkg.versionCode

            return version
        }

    val selfPackageName: String
        get() {
            return SZApplication.instance.packageName
        }

    /**
     * Compares dotted version names part by part as numbers, so "1.10" is newer than "1.9" and
     * "1.0.0" is the same as "1.0".
     */
    fun isNewerVersion(remote: String, local: String): Boolean {
        // Each part keeps only its leading digits, so "2.1-beta" reads as [2, 1] and is not newer
        // than "2.1"; a part with no leading digit counts as 0.
        val r = remote.split(".").map { it.trim().takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        val l = local.split(".").map { it.trim().takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        // Missing parts count as 0 and the first unequal part decides, so equal versions return
        // false.
        for (i in 0 until maxOf(r.size, l.size)) {
            val a = r.getOrElse(i) { 0 }
            val b = l.getOrElse(i) { 0 }
            if (a != b) return a > b
        }
        return false
    }


    val screenWidth: Float
        get() = ResUtil.getDisplayMetrics().widthPixels.toFloat()

    fun dpToPx(dp: Int): Int {
        // At 480 dpi the scale is 3, so 10 dp gives 30 px.
        return (dp * (ResUtil.getDisplayMetrics().densityDpi / 160.0f)).toInt()
    }

    fun dpToPx(dp: Float): Int {
        // Fractions are truncated: 1.5 dp at 240 dpi gives 2.25, which is returned as 2.
        return (dp * (ResUtil.getDisplayMetrics().densityDpi / 160.0f)).toInt()
    }

    fun openExternalBrowser(context: Context, url: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (e: Exception) {
            // Failures, such as no app handling the URI, are logged and swallowed.
            CLog.e(e.toString())
        }

    }

    fun getPackageInfoByName(context: Context?, pkgName: String?): PackageInfo? {
        var pkg: PackageInfo? = null
        // Returns null when either argument is null or the lookup throws, as it does for a package
        // that is not installed.
        if (context != null && pkgName != null)
            try {
                pkg = context.packageManager.getPackageInfo(pkgName, 0)
            } catch (e: Exception) {

            }

        return pkg
    }

    fun isMobileNO(mobile: String): Boolean {

        if (TextUtils.isEmpty(mobile))
            return false

        // Requires exactly eleven digits with the first being 1, so a plus sign or spaces make the
        // check fail.
        val exp = "^(1)\\d{10}$"
        val p = Pattern.compile(exp)
        val m = p.matcher(mobile)
        return m.matches()
    }

    fun isEmail(email: String): Boolean {

        if (TextUtils.isEmpty(email))
            return false

        val s_tld = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"
        val pattern = Pattern.compile(s_tld);
        val mc = pattern.matcher(email);

        return mc.matches()
    }


    fun checkAccount(account: String): Boolean {

        return ComUtil.isMobileNO(account) || ComUtil.isEmail(account)
    }

    /**
     * Long to TimeString
     *
     * @param time (ms)
     * @param pattern date format pattern
     */
    fun convertLongToTime(time: Long?, pattern: String): String {
        if (time == null) return ""
        val d = Date(time)
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(d)
    }

    fun convertLongToTime(time: Long): String {
        val d = Date(time)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return sdf.format(d)
    }

    fun convertLongToMessageDate(time: Long?): String {
        if (time == null) return ""
        val d = Date(time)
        val sdf = SimpleDateFormat("yyyy-MM-dd" + "\n" + "HH:mm")
        return sdf.format(d)
    }

    fun currentTimeToLong(): Long {
        return System.currentTimeMillis()
    }

    @Throws(ParseException::class)
    fun convertDateToLong(date: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // Text that does not fit this pattern throws ParseException to the caller.
        val dt = sdf.parse(date)
        return dt.time
    }

    fun threeDaysLater(): String {
        return convertLongToTime(System.currentTimeMillis() + 3 * 24 * 3600 * 1000, "yyyy-MM-dd")
    }

    fun getAgeByBirth(birth: String?): String {
        if (null == birth) return "-"
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val current = System.currentTimeMillis()
        val date = sdf.parse(birth)
        val gap = current - date.time
        // Rounds up over 365-day years, so a birth 400 days ago gives ceil(1.096) = 2; unparseable
        // text throws ParseException.
        return Math.ceil((gap.toDouble() / 1000 / 86400 / 365).toDouble()).toInt().toString()
    }


    fun isOverDue(date: String?): Boolean {
        if (date == null || date.length == 0) return false

        // Text order equals date order for zero-padded dates, so only days before today count as
        // overdue.
        return date.compareTo(ComUtil.convertLongToTime(System.currentTimeMillis(), "yyyy-MM-dd")) < 0
    }

    fun isToday(day: String?): Boolean {
        if (day == null || day.length == 0) return false
        return day == ComUtil.today
    }

    val today: String
        get() = convertLongToTime(System.currentTimeMillis(), "yyyy-MM-dd")

    val oneWeekBefore: String
        get() = convertLongToTime(System.currentTimeMillis() - 6 * 24 * 3600 * 1000, "yyyy-MM-dd")

    val month: String
        get() = convertLongToTime(System.currentTimeMillis(), "yyyy-MM")

    fun getDate(year: Int, month: Int, day: Int): String {
        val sb = StringBuilder()
        sb.append(year)
        sb.append("-")

        // Pads with a leading zero so the result matches the "yyyy-MM-dd" strings from today; the
        // month is used as given.
        if (month < 10)
            sb.append("0" + month)
        else
            sb.append(month)

        sb.append("-")
        if (day < 10)
            sb.append("0" + day)
        else
            sb.append(day)

        return sb.toString()
    }


    fun isCharacter(c: Char): Boolean {
        return c <= 'Z' && c >= 'A' || c <= 'z' && c >= 'a'
    }
}
