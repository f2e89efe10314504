/*
 * Holds app-wide constants with no behaviour of their own. They cover dictionary category codes,
 * credit-level codes, inspection operation and status codes, request codes, intent keys and action
 * strings, quick-entry and quick-action ids, and attendance scheme names. Each numeric group uses
 * small distinct integers, and each string group uses distinct literals.
 */
package com.calranix.base

object Constant {
    val UTF_8 = "UTF_8"

    /** 隐私政策 */
    const val URL_PRIVACY = "http://www.vendor-site.example/nd.jsp?id=26#_np=2_549"

    const val URL_TERMS_OF_SERVICE = "http://www.vendor-site.example/nd.jsp?id=25#_np=2_549"

    /**
     * Differs from `REQUEST_CODE_CAMERA` (1002) and from the 1000 that `BaseFragment` uses for the
     * loading dialog, so results can be told apart by code.
     */
    const val REQUEST_CODE_SCAN = 1003

    // 性别代码
    const val CATA_CODE_GENDER = "COMMON_GENDER"
    // 民族代码
    const val CATA_CODE_NATION = "COMMON_NATION"
    // 政治面貌代码
    const val CATA_CODE_POLITICAL = "COMMON_POLITICAL"
    // 婚姻状况代码
    const val CATA_CODE_MARITAL_STATUS = "COMMON_MARITAL_STATUS"
    // 学历代码
    const val CATA_CODE_EDUCATION = "COMMON_EDUCATION"
    // 信用评级代码
    const val CATA_CODE_CREDIT_LEVEL = "COMMON_CREDIT_LEVEL"

    /**
     * Credit levels are two-digit, zero-padded strings from "01" for AAA to "05" for C, so "1"
     * would not equal `CREDIT_LEVEL_AAA`.
     */
    const val CREDIT_LEVEL_AAA = "01"

    const val CREDIT_LEVEL_AA = "02"

    const val CREDIT_LEVEL_A = "03"

    const val CREDIT_LEVEL_B = "04"

    const val CREDIT_LEVEL_C = "05"

    /**
     * Day is 1 and night is 2.
     */
    const val WEATHER_SORT_NO_DAY = 1

    const val WEATHER_SORT_NO_NIGHT = 2

    /** 工作类型 */
    const val CATA_CODE_WORK_TYPE = "PROJECT_WORK_TYPE"

    /** 健康等级 */
    const val CATA_CODE_HEALTH_LEVEL = "PROJECT_HEALTH_LEVEL"

    /** 劳务工岗位 */
    const val CATA_CODE_LABOR_POSITION = "LABOR_POSITION"

    /** 班组信用评分结果 */
    const val CATA_CODE_PROJECT_CREDIT_RESULT = "PROJECT_LABOR_CREDIT_RESULT"

    /** 隐患风险等级 */
    const val CATA_CODE_PROJECT_NOTICE_LEVEL = "PROJECT_NOTICE_LEVEL"

    /** 断点检查 */
    const val CATA_CODE_PROJECT_BREAKPOINT_CHECK = "PROJECT_BREAKPOINT_CHECK_TYPE"

    /** 安全隐患检查类型 */
    const val CATA_CODE_SAFETY_INSPECT_TYPE = "PROJECT_SAFETY_INSPECT_TYPE"

    /** 安全隐患处理方式 */
    const val CATA_CODE_SAFETY_TROUBLE_METHOD = "PROJECT_SAFETY_TROUBLE_METHOD"

    /** 安全隐患类型 */
    const val CATA_CODE_SAFETY_TROUBLE_TYPE = "PROJECT_SAFETY_TROUBLE_TYPE"

    /** 安全验收结果 */
    const val CATA_CODE_SAFETY_INSPECT_RESULT = "PROJECT_SAFETY_INSPECT_RESULT"

    /**
     * These three quality categories mirror the safety inspection-type, trouble-type and
     * trouble-method categories above.
     */
    const val CATA_CODE_QUALITY_INSPECT_TYPE = "PROJECT_QUALITY_INSPECT_TYPE"

    const val CATA_CODE_QUALITY_TROUBLE_TYPE = "PROJECT_QUALITY_TROUBLE_TYPE"

    const val CATA_CODE_QUALITY_TROUBLE_METHOD = "PROJECT_QUALITY_TROUBLE_METHOD"

    /**
     * Operation types run from 1 (save) to 4 (re-examination denied).
     */
    const val INSPECTION_OPERATE_TYPE_SAVE = 1

    const val INSPECTION_OPERATE_TYPE_RECTIFICATION = 2

    const val INSPECTION_OPERATE_TYPE_REEXAMINED_PASS = 3

    const val INSPECTION_OPERATE_TYPE_REEXAMINED_DENIED = 4

    /**
     * Status values run from 0 to 3 and overlap numerically with the operation types, so 2 means
     * rectification as an operation but re-examined as a status.
     */
    const val INSPECTION_STATUS_OTHER = 0

    const val INSPECTION_STATUS_RECTIFICATION = 1

    const val INSPECTION_STATUS_REEXAMINED = 2

    const val INSPECTION_STATUS_PASS = 3

    /**
     * Two stage levels, 1 and 2.
     */
    const val STAGE_LEVEL_ONE = 1

    const val STAGE_LEVEL_TWO = 2

    const val MAX_NOTICE_TEXT_SIZE = 200 // 安全隐患，进度滞后等

    const val MAX_REPORT_TEXT_SIZE = 800 // 工作报告，日报

    const val REQUEST_CODE_CAMERA = 1002

    /**
     * The intent extra key under which one of the `INTENT_ACTION` strings below is passed.
     */
    const val INTENT_KEY_ACTION = "key_action"

    /**
     * Unlike `INTENT_KEY_ACTION`, its value repeats the constant's own name.
     */
    const val INTENT_KEY_FUTURE = "INTENT_KEY_FUTURE"

    const val INTENT_ACTION_VIEW = "INTENT_ACTION_VIEW"

    const val INTENT_ACTION_INFO = "INTENT_ACTION_INFO"

    const val INTENT_ACTION_EDIT = "INTENT_ACTION_EDIT"

    const val INTENT_ACTION_BOARD = "INTENT_ACTION_BOARD"

    const val INTENT_ACTION_DETAIL = "INTENT_ACTION_DETAIL"

    // 我的项目
    const val INTENT_ACTION_MY_PROJECT = "action_my_project"

    // 考勤签到
    const val INTENT_ACTION_ATTENDANCE_CHECK_IN = "action_attendance_check_in"

    const val INTENT_ACTION_ATTENDANCE_CHECK_OUT = "action_attendance_check_out"

    // 考勤记录
    const val INTENT_ACTION_ATTENDANCE_RECORD = "action_attendance_record"

    // 考勤
    const val INTENT_ACTION_ATTENDANCE_CHECK = "action_attendance_check"

    // 劳务公司
    const val INTENT_ACTION_LABOR_UNIT = "action_labor_unit"

    /** 个人信息 */
    const val INTENT_ACTION_USER_INFO = "action_user_info"

    /** 有权限的楼 */
    const val INTENT_ACTION_BUILDING = "action_building"

    /** 有权限的工地 */
    const val INTENT_ACTION_PROJECT_BUILDING = "action_project_building"

    /** 点击进场的积分 */
    const val INTENT_ACTION_POINT = "INTENT_ACTION_POINT"

    /** 点击积分排行 */
    const val INTENT_ACTION_POINT_RANK = "action_point_rank"

    /** 项目工人名册 */
    const val INTENT_ACTION_PROJECT_ROSTER = "action_project_roster"

    /** 项目人员详情 */
    const val INTENT_ACTION_PROJECT_USER = "action_project_user"

    /** 安全学习 */
    const val INTENT_ACTION_COURSE_FINISH = "action_course_finish"

    /** 查看安全通告 */
    const val INTENT_ACTION_NOTICE_VIEW = "intent_action_notice_view"

    /** 查看安全通告报告 */
    const val INTENT_ACTION_REPORT = "INTENT_ACTION_REPORT"

    /** 关于 */
    const val INTENT_ACTION_ABOUT = "INTENT_ACTION_ABOUT"

    /** 版本检测 */
    const val INTENT_ACTION_VERSION_CHECK = "action_version_check"

    /** 系统字典 */
    const val INTENT_ACTION_SYS_DICT = "action_sys_dict"

    /**
     * 2 rows times 5 columns gives 10 quick-entry slots, fewer than the 15 entry ids below.
     */
    const val QUICK_ENTRY_ROWS = 2

    const val QUICK_ENTRY_COLUMN = 5

    /**
     * Quick-entry ids run from 1 (daily) to 15 (credit) without gaps.
     */
    const val QUICK_ENTRY_DAILY = 1

    const val QUICK_ENTRY_PROGRESS = 2

    const val QUICK_ENTRY_WARNING = 3

    const val QUICK_ENTRY_LABOR = 4

    const val QUICK_ENTRY_ENVIRONMENT = 5

    const val QUICK_ENTRY_NOTICE = 6

    const val QUICK_ENTRY_SAFETY = 7

    const val QUICK_ENTRY_QUALITY = 8

    const val QUICK_ENTRY_HEALTH = 9

    const val QUICK_ENTRY_STUDY = 10

    const val QUICK_ENTRY_ROSTER = 11

    const val QUICK_ENTRY_EDUCATION = 12

    const val QUICK_ENTRY_WEB = 13

    const val QUICK_ENTRY_STOP = 14

    const val QUICK_ENTRY_CREDIT = 15

    /**
     * Quick-action ids form a separate range from 1 to 8 that reuses numbers from the quick-entry
     * ids.
     */
    const val QUICK_ACTION_NOTICE = 1

    const val QUICK_ACTION_DAILY = 2

    const val QUICK_ACTION_SAFETY = 3

    const val QUICK_ACTION_QUALITY = 4

    const val QUICK_ACTION_STOP = 5

    const val QUICK_ACTION_PROGRESS = 6

    const val QUICK_ACTION_LABOR = 7

    const val QUICK_ACTION_SERVICE = 8

    const val INTENT_ACTION_ATTENDANCE = "INTENT_ACTION_ATTENDANCE"

    /**
     * Attendance scheme names are lowercase words.
     */
    const val SCHEME_NORMAL = "normal"

    const val SCHEME_HOLIDAY = "holiday"

    const val SCHEME_ABSENCE = "absence"

    const val SCHEME_ABNORMAL = "abnormal"
}
