package sdk.read.face

/**
 * desc:   人脸识别结果回调
 */
interface ReadFaceCallback {

    /**
     * @param ret 返回码与返回信息
     */
    fun onCompletion(ret: Map<String, String>)
}
