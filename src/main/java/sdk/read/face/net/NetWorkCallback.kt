/*
 * Reports a verification request's outcome: success, an interface error, or a failure message.
 */
package sdk.read.face.net

/**
 * desc:   网络回调
 */
interface NetWorkCallback {

    /**
     * 请求成功
     */
    fun onSuccess()

    fun onInterfaceError(info:String)
    /**
     * 请求失败
     * @param info 错误信息
     */
    fun onFailed(info: String)
}
