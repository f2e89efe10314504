/*
 * Gathers the app's screen navigation in one object. Each go or open method builds an explicit
 * Intent for a target activity, attaches extras such as the shared "key_action" mode string, ids
 * or model objects, and starts it at once from the given Context. The getMessage methods build the
 * same kind of intents but return them unstarted, and mark detail views with
 * "INTENT_ACTION_DETAIL" plus an id and msgId. Private flag helpers shape task behaviour for the
 * guide, login and main screens, and their call order matters because two of them replace the
 * flags while one adds to them.
 */
package com.calranix.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.calranix.data.Attach
import com.calranix.data.Course
import com.calranix.data.LaborInfo
import com.calranix.data.Notice
import com.calranix.data.WeatherCast
import com.calranix.ui.MainActivity
import com.calranix.ui.breakpoint.BreakPointActivity
import com.calranix.ui.contact.ContactActivity
import com.calranix.ui.credit.CreditActivity
import com.calranix.ui.credit.CreditRecordActivity
import com.calranix.ui.daily.DailyReportActivity
import com.calranix.ui.daily.WeatherActivity
import com.calranix.ui.future.FutureActivity
import com.calranix.ui.gis.GISActivity
import com.calranix.ui.guide.GuideActivity
import com.calranix.ui.health.HealthActivity
import com.calranix.ui.labor.LaborActivity
import com.calranix.ui.login.LoginActivity
import com.calranix.ui.me.MeActivity
import com.calranix.ui.message.MessageActivity
import com.calranix.ui.notice.NoticeActivity
import com.calranix.ui.progress.ProgramProgressActivity
import com.calranix.ui.quality.QualityInspectionActivity
import com.calranix.ui.report.AttachActivity
import com.calranix.ui.roster.RosterActivity
import com.calranix.ui.safety.SafetyInspectionActivity
import com.calranix.ui.study.CourseDetailActivity
import com.calranix.ui.study.PaperDetailActivity
import com.calranix.ui.study.StudyActivity
import com.calranix.ui.warning.WarningActivity

object ActivityHelper {

    /**
     * 跳转引导页
     */
    fun goGuild(context: Context) {
        // SINGLE_TOP with CLEAR_TOP means that if a GuideActivity is already in the task, the
        // activities above it are finished and that instance is reused instead of a second copy
        // being stacked.
        context.startActivity(setSingleClearTop(Intent(context, GuideActivity::class.java)))
    }

    /**
     * 跳转登录页
     */
    fun goLogin(context: Context) {
        // setSingleClearTop assigns the flags outright, so it must run before setNewTask; in the
        // reverse order NEW_TASK would be wiped. NEW_TASK also lets this start from a non-activity
        // Context.
        context.startActivity(setNewTask(setSingleClearTop(Intent(context, LoginActivity::class.java))))
    }

    /**
     * 跳转首页
     */
    fun goMain(context: Context) {
        // Main uses SINGLE_TOP only, so it is reused just when already on top and nothing above it
        // is cleared.
        context.startActivity(getMainIntent(context))
    }

    /**
     * 项目预览
     */
    fun goFuture(context: Context, future: String) {
        val intent = Intent(context, FutureActivity::class.java)
        // The receiving FutureActivity must read the same "INTENT_KEY_FUTURE" key.
        intent.putExtra("INTENT_KEY_FUTURE", future)
        context.startActivity(intent)
    }

    /**
     * 班组工作
     */
    fun goProgramGIS(context: Context) {
        context.startActivity(Intent(context, GISActivity::class.java))
    }

    /**
     * 跳转施工日志
     */
    fun goDailyReport(context: Context, action: String) {
        val intent = Intent(context, DailyReportActivity::class.java)
        // "key_action" is the mode key shared by most screens here; the same string selects list,
        // form or detail behaviour in each target.
        intent.putExtra("key_action", action)
        context.startActivity(intent)
    }

    /**
     * 进度填报
     */
    fun goProgressReport(context: Context, action: String) {
        val intent = Intent(context, ProgramProgressActivity::class.java)
        intent.putExtra("key_action", action)
        context.startActivity(intent)
    }

    /**
     * 安全检查
     */
    fun goSafetyInspection(context: Context, action: String) {
        val intent = Intent(context, SafetyInspectionActivity::class.java)
        intent.putExtra("key_action", action)
        context.startActivity(intent)
    }

    /**
     * 质量检查
     */
    fun goQualityInspection(context: Context, action: String) {
        val intent = Intent(context, QualityInspectionActivity::class.java)
        intent.putExtra("key_action", action)
        context.startActivity(intent)
    }

    /**
     * 人员花名册
     */
    fun goRoster(context: Context, select: Boolean = false) {
        val intent = Intent(context, RosterActivity::class.java)
        // With the default false the roster opens for browsing; true asks it to act as a picker.
        intent.putExtra("select", select)
        context.startActivity(intent)
    }

    /**
     * 学习管理
     */
    fun goStudy(context: Context) {
        context.startActivity(Intent(context, StudyActivity::class.java))
    }

    /**
     * 劳务管理
     */
    fun goLabor(context: Context, action: String, laborInfo: LaborInfo? = null) {
        val intent = Intent(context, LaborActivity::class.java)
        intent.putExtra("key_action", action)
        // The extra is added only when non-null, so LaborActivity sees the key missing rather than
        // holding a null value.
        laborInfo?.let {
            intent.putExtra("laborInfo", it)
        }
        context.startActivity(intent)
    }

    /**
     * 体检情况
     */
    fun goHealth(context: Context) {
        context.startActivity(Intent(context, HealthActivity::class.java))
    }

    /**
     * 个人信息
     */
    fun goMeSub(context: Context, action: String) {
        val intent = Intent(context, MeActivity::class.java)
        intent.putExtra("key_action", action)
        context.startActivity(intent)
    }

    fun goAttach(context: Context, attaches: ArrayList<Attach>, position: Int) {
        val intent = Intent(context, AttachActivity::class.java)
        // The index and the list travel under separate keys, and the list must hold Parcelable
        // Attach items for putParcelableArrayListExtra.
        intent.putExtra("position", position)
        intent.putParcelableArrayListExtra("attaches", attaches)
        context.startActivity(intent)
    }


    fun goContact(context: Context, isSelect: Boolean = false, isMultiSelect: Boolean = false) {
        val intent = Intent(context, ContactActivity::class.java)
        // Both flags default to false, which opens the contact list for viewing only.
        intent.putExtra("isSelect", isSelect)
        intent.putExtra("isMultiSelect", isMultiSelect)
        context.startActivity(intent)
    }

    fun goWeather(context: Context, weather: WeatherCast?) {
        val intent = Intent(context, WeatherActivity::class.java)
        // weather may be null, and WeatherActivity then receives a null extra.
        intent.putExtra("weatherCast", weather)
        context.startActivity(intent)
    }


    /**
     * 跳转课程详情页面
     */
    fun openCourseDetail(context: Context, course: Course) {
        val intent = Intent(context, CourseDetailActivity::class.java)
        intent.putExtra("course", course)
        context.startActivity(intent)
    }

    /**
     * 试卷详情
     */
    fun openPagerDetail(context: Context, id: Int) {
        val intent = Intent(context, PaperDetailActivity::class.java)
        intent.putExtra("id", id)
        context.startActivity(intent)
    }

    /**
     * 通知列表
     */
    fun goNotice(context: Context, action: String) {
        val intent = Intent(context, NoticeActivity::class.java)
        intent.putExtra("key_action", action)
        context.startActivity(intent)
    }

    /**
     * 通知详情
     */
    fun goNoticeDetail(context: Context, notice: Notice) {
        val intent = Intent(context, NoticeActivity::class.java)
        // Same screen as goNotice but forced into detail mode with the whole Notice object,
        // whereas getMessageNoticeIntent passes only an id and msgId.
        intent.putExtra("key_action", "INTENT_ACTION_DETAIL")
        intent.putExtra("notice", notice)
        context.startActivity(intent)
    }

    fun goCredit(context: Context) {
        context.startActivity(Intent(context, CreditActivity::class.java))
    }

    fun recordCredit(context: Context) {
        context.startActivity(Intent(context, CreditRecordActivity::class.java))
    }

    /**
     * 打卡
     */
    fun goBreakPoint(context: Context, action: String) {
        val intent = Intent(context, BreakPointActivity::class.java)
        intent.putExtra("key_action", action)
        context.startActivity(intent)
    }

    /**
     * 工种预警
     */
    fun goWarning(context: Context, action: String) {
        val intent = Intent(context, WarningActivity::class.java)
        intent.putExtra("key_action", action)
        context.startActivity(intent)
    }

    private fun getMainIntent(context: Context): Intent {
        // Shared by goMain so the main screen always starts with the same flag.
        return setSingleTop(Intent(context, MainActivity::class.java))
    }

    private fun setSingleTop(intent: Intent): Intent {
        // Overwrites any flags already on the intent instead of adding to them.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        return intent
    }

    private fun setSingleClearTop(intent: Intent): Intent {
        // Also an overwrite, which is why setNewTask is applied after it in goLogin.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        return intent
    }

    private fun setNewTask(intent: Intent): Intent {
        // ORs NEW_TASK onto the existing flags, e.g. SINGLE_TOP|CLEAR_TOP becomes
        // SINGLE_TOP|CLEAR_TOP|NEW_TASK.
        intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    /**
     * 消息中心
     */
    fun goMessage(context: Context) {
        context.startActivity(Intent(context, MessageActivity::class.java))
    }

    /**
     * The intent is returned instead of started, so the caller decides when and how to launch it.
     * msgId travels with the target id for the receiving screen.
     */
    fun getMessageNoticeIntent(context: Context, id: Int, msgId: String): Intent {
        val intent = Intent(context, NoticeActivity::class.java)
        intent.putExtra("key_action", "INTENT_ACTION_DETAIL")
        intent.putExtra("id", id)
        intent.putExtra("msgId", msgId)
        return intent
    }

    fun getMessagePaperIntent(context: Context, id: Int, msgId: String): Intent {
        val intent = Intent(context, PaperDetailActivity::class.java)
        intent.putExtra("id", id)
        intent.putExtra("msgId", msgId)
        return intent
    }

    fun getMessageSafetyIntent(context: Context, id: Int, msgId: String): Intent {
        val intent = Intent(context, SafetyInspectionActivity::class.java)
        intent.putExtra("key_action", "INTENT_ACTION_DETAIL")
        intent.putExtra("id", id)
        intent.putExtra("msgId", msgId)
        return intent
    }

    fun getMessageQualityIntent(context: Context, id: Int, msgId: String): Intent {
        val intent = Intent(context, QualityInspectionActivity::class.java)
        intent.putExtra("key_action", "INTENT_ACTION_DETAIL")
        intent.putExtra("id", id)
        intent.putExtra("msgId", msgId)
        return intent
    }

    fun getMessageProgressIntent(context: Context): Intent {
        val intent = Intent(context, ProgramProgressActivity::class.java)
        // Progress messages carry no id and open the screen in view mode.
        intent.putExtra("key_action", "INTENT_ACTION_VIEW")
        return intent
    }


    fun getMessageMainIntent(context: Context, msgId: String): Intent {
        // No launch flags are set here, unlike goMain.
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("msgId", msgId)
        return intent
    }

    fun getMessageUpdateIntent(context: Context, url: String): Intent {
        // An implicit VIEW intent that the system resolves by the URL's scheme, usually to a
        // browser.
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }

    fun getMessageBreakPointIntent(context: Context, id: Int, msgId: String): Intent {
        val intent = Intent(context, BreakPointActivity::class.java)
        intent.putExtra("key_action", "INTENT_ACTION_DETAIL")
        intent.putExtra("id", id)
        intent.putExtra("msgId", msgId)
        return intent
    }

    fun getMessageWarningIntent(context: Context, id: Int, msgId: String): Intent {
        val intent = Intent(context, WarningActivity::class.java)
        intent.putExtra("key_action", "INTENT_ACTION_DETAIL")
        intent.putExtra("id", id)
        intent.putExtra("msgId", msgId)
        return intent
    }

    /**
     * 检查应用是否安装
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        return try {
            // getPackageInfo throws when the package is unknown, so reaching the next line means
            // it is installed; the returned info itself is discarded.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 检查应用是否启用
     */
    fun isAppEnabled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        return try {
            // An uninstalled package throws and yields false, so false covers both "disabled" and
            // "not installed".
            packageManager.getApplicationInfo(packageName, 0).enabled
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 安全地启动Intent
     */
    fun startActivitySafe(context: Context, intent: Intent) {
        try {
            // Any launch failure, such as no matching activity, is logged through CLog.e instead
            // of being thrown. The exception text is used as a format string, and CLog falls back
            // to the raw text if it holds stray '%' signs.
            context.startActivity(intent)
        } catch (e: Exception) {
            CLog.e(e.toString())
        }
    }

    /**
     * 打开URL
     */
    fun openUrl(context: Context, url: String) {
        // Unlike startActivitySafe, a URL with no handling app throws here to the caller.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * 拨打客服电话
     */
    fun connectService(context: Context) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
        // call.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:01000000000")))
    }

    /**
     * 拨打电话
     */
    fun call(mobile: String, context: Context) {
        // The mobile string is put after "tel:" unchanged, and the dialer is only opened with it,
        // not called.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile")))
    }

}
