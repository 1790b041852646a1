/*
 * Wraps a request payload in an envelope of client metadata, identifiers and timestamps; only
 * platform has no default.
 */
package sdk.read.face.base

import sdk.read.face.App
import sdk.read.face.utils.TimeUtils

/**
 * Kotlin evaluates default arguments on each construction, so the sequence number, date, time and
 * App keys reflect the moment this request is built.
 */
data class BaseRequest<T>(val bizContent: T? = null,
                     val platform: String,
                     val businessSeqNo: String = TimeUtils.timeStamp,
                     val bizKey: String = App.bizKey,
                     val sessionId: String = App.sessionId,
                     val channel: String = "3",
                     val clientDate: String = TimeUtils.date,
                     val clientTime: String = TimeUtils.time,
                     val clientType: String = "h5",
                     val sceneId: String = "00",
                     val txnType: String = "UFC001",
                     val version:String = "1.0"
)
