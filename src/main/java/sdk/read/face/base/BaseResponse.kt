/*
 * Holds a server reply: status code, message, server date and time, plus an optional typed
 * payload.
 */
package sdk.read.face.base

class BaseResponse<T>(val returnCode: String = "", val returnMsg: String = "", val serverDate: String = "", val serverTime: String = "", val bizContent: T? = null)
