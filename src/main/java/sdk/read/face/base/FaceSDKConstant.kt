package sdk.read.face.base

/**
 * desc:   返回结果常量
 */
object FaceSDKConstant {

    const val RESULT_SUCCESS = "00000000"

    const val RESULT_CANCEL = "00000001"

    const val RETURN_CODE = "returnCode"

    const val RETURN_MSG = "returnMsg"
}
