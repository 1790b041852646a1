/*
 * Formats the current local time with a given pattern, sharing one SimpleDateFormat across calls.
 */
package sdk.read.face.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * desc:   时间工具
 */
object TimeUtils {

    /**
     * Uses the default locale and time zone.
     */
    private val mFormat = SimpleDateFormat()

    /**
     * 获取时间戳
     * 格式： yyyyMMddHHmmss
     */
    val timeStamp: String
        get() = getDateByPattern("yyyyMMddHHmmss")

    /**
     * 获取日期
     * 格式： yyyyMMdd
     */
    val date: String
        get() = getDateByPattern("yyyyMMdd")

    /**
     * 获取时间
     * 格式:HHmmss
     */
    val time: String
        get() = getDateByPattern("HHmmss")

    /**
     * SimpleDateFormat is not thread-safe and applyPattern mutates it, so locking keeps pattern
     * change and format together.
     */
    @Synchronized
    fun getDateByPattern(pattern: String): String {
        val mCalendar = Calendar.getInstance()
        mCalendar.time = Date()
        mFormat.applyPattern(pattern)
        return mFormat.format(mCalendar.time)
    }
}
