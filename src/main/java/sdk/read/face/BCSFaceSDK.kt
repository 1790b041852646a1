/*
 * Runs a face verification for a caller that passes string parameters and receives a two-entry
 * result map through ReadFaceCallback. startLive first sends the customer fields to the server. It
 * starts the camera-based liveness flow in startReadFace only when that call reports an interface
 * error. startReadFace configures CwLiveConfig, attaches the result-page and detection callbacks,
 * and launches LiveStartActivity. After a successful capture, the best face and the live data go
 * to the server in a second request, and that verdict is handed back to the SDK through
 * Builder.setFaceResult. Every result returned to the caller is built by generateReturnJsonObj.
 */
package sdk.read.face

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.widget.Toast

import cn.lansatec.libproject.Builder
import cn.lansatec.libproject.LiveStartActivity
import cn.lansatec.libproject.callback.FrontDetectCallback
import cn.lansatec.libproject.callback.ResultPageCallback
import cn.lansatec.libproject.code.CwLiveCode
import cn.lansatec.libproject.config.CwLiveConfig
import cn.lansatec.libproject.entity.ErrorInfo
import cn.lansatec.libproject.entity.LiveInfo

import sdk.read.face.base.FaceSDKConstant
import sdk.read.face.dio.VerifyFaceReadRequest
import sdk.read.face.net.NetWorkCallback
import sdk.read.face.net.Network

class BCSFaceSDK {

    private val DEFAULT_PACKAGE_LICENCE = "YOUR_PACKAGE_LICENCE"

    companion object{
        /**
         * Licence passed to config.licence in startReadFace; it lives in the companion so the
         * static methods can reach it.
         */
        private const val DEFAULT_LICENCE = "YOUR_LANSATEC_LICENCE"

        /**
         * Exposed as a static method for Java callers. The callback may be null, in which case
         * every outcome is dropped apart from the toasts.
         */
        @JvmStatic
        fun startLive(context: Context, params: Map<String, String>, callback: ReadFaceCallback?) {

            //客户信息
            App.getSmInfo()

            // Missing keys become empty strings instead of failing. The same five keys are copied
            // again into the request built in onLivenessSuccess, so a new field must be added in
            // both places.
            val request = VerifyFaceReadRequest()
            request.txnType = params["txnType"] ?: ""
            request.customerName = params["customerName"] ?: ""
            request.customerCertNo = params["customerCertNo"] ?: ""
            request.customerCertType = params["customerCertType"] ?: ""
            request.platform = params["platform"] ?: ""

            // Only an interface error leads on to the on-device liveness check. A success reply
            // completes at once without the camera, and a failure ends with a toast and 713.
            Network.verifyFaceReadDataIsComment(request, object : NetWorkCallback {
                override fun onSuccess() {
                    callback?.onCompletion(generateReturnJsonObj(FaceSDKConstant.RESULT_SUCCESS,"活体校验成功"))
                }

                override fun onFailed(info: String) {
                    Toast.makeText(context, "活体检测接口错误：$info", Toast.LENGTH_LONG).show()
                    // The same literal 713 is also passed to Builder.setFaceResult when the server
                    // check after liveness fails.
                    callback?.onCompletion(generateReturnJsonObj("713", info))
                }

                override fun onInterfaceError(info: String) {
                    // The original params are passed on so the request made after capture can
                    // resend the customer fields.
                    startReadFace(context,params, callback)
                }
            })

        }


        /***
         * 开始读脸活体
         * @param context 上下文
         * @param params 参数
         * @param callback 回调
         */
        private fun startReadFace(context: Context, params: Map<String, String>, callback: ReadFaceCallback?) {
            // 动作类型
            val actionList = ArrayList<Int>()
            // The list holds four entries while actionCount below asks for 3, with randomAction
            // set to true.
            actionList.add(8)
            actionList.add(16)
            actionList.add(2)
            actionList.add(4)

            val config = CwLiveConfig()

            // The builder settings are applied first; both callbacks are attached afterwards, and
            // startActivty comes last.
            config.licence(DEFAULT_LICENCE)
                    .facing(1)                                                                                              //包类型(前置、后置)
                    .hackMode(1)                                                                                            //攻击类型（防翻拍）
                    .actionList(actionList)                                                                                 //动作类型
                    .actionCount(3)                                                                                         //动作个数
                    .randomAction(true)                                                                                     //随机动作
                    .prepareStageTimeout(0)                                                                                 //静默动作超时时间
                    .actionStageTimeout(8)                                                                     //展示动作超时时间
                    .playSound(true)                                                                                        //是否播放声音
                    .showReadyPage(true)                                                                                    //是否需要静默性页面
                    .showSuccessResultPage(true)                                                                            //是否显示结果页
                    .showFailResultPage(true)                                                                               //是否显示结果页
                    .imageCompressionRatio(100)                                     // 图片压缩质量

            // Only page codes 721 and 722 reach the caller. 721 forwards resultCode together with
            // the SDK's message for it, 722 reports success, and any other page code produces no
            // callback.
            val resultPageCallback = ResultPageCallback { pageCode, resultCode ->
                when (pageCode) {
                    721 -> {
                        callback?.onCompletion(generateReturnJsonObj(resultCode.toString(),CwLiveCode.getMessageByCode(resultCode)))
                    }
                    722 -> {
                        callback?.onCompletion(generateReturnJsonObj(FaceSDKConstant.RESULT_SUCCESS,"人脸识别校验成功"))
                    }
                }
            }

            // This must be registered before startActivty, because the config is handed to the
            // activity at that point.
            config.resultPageCallback(resultPageCallback)


            val frontDetectCallback = object : FrontDetectCallback {

                override fun onLivenessSuccess(liveInfo: LiveInfo) {

                    // Without hack params there is nothing to send to the server, so result 2 is
                    // set directly and no request is made.
                    if (TextUtils.isEmpty(liveInfo.getHackParams())) {
                        Builder.setFaceResult(context, 2)
                        return
                    }


                    /**
                     * 冗余模式，互联网接口检测
                     */
                    if (config.isFrontHack) {

                        val request = VerifyFaceReadRequest()
                        // NO_WRAP yields the image as one Base64 string with no line breaks, sent
                        // together with the hack params as liveData.
                        request.dataone = Base64.encodeToString(liveInfo.bestFace, Base64.NO_WRAP)
                        request.txnType = params["txnType"] ?: ""
                        request.customerName = params["customerName"] ?: ""
                        request.customerCertNo = params["customerCertNo"] ?: ""
                        request.customerCertType = params["customerCertType"] ?: ""
                        request.platform = params["platform"] ?: ""
                        request.liveData = liveInfo.getHackParams()


                        Network.verifyFaceReadData(request, object : NetWorkCallback {
                            override fun onSuccess() {

                                // The caller's callback is not invoked on this path; only the SDK
                                // is told the result, here 1.
                                Builder.setFaceResult(context, 1)
                            }

                            override fun onFailed(info: String) {
                                Toast.makeText(context, "活体检测失败原因:$info", Toast.LENGTH_LONG).show()
                                Builder.setFaceResult(context, 713)
                            }

                            // Unlike startLive, an interface error here is handled the same way as
                            // a failure, with a toast and 713.
                            override fun onInterfaceError(info: String) {
                                Toast.makeText(context, "活体检测失败原因:$info", Toast.LENGTH_LONG).show()
                                Builder.setFaceResult(context, 713)
                            }
                        })
                    }
                }

                override fun onLivenessFail(errorInfo: ErrorInfo) {
                    // The numeric error code is turned into a string and paired with the SDK's
                    // message for that code.
                    val message=CwLiveCode.getMessageByCode(errorInfo.errorCode)

                    callback?.onCompletion(generateReturnJsonObj(errorInfo.errorCode.toString(),message))

                }

                override fun onLivenessCancel(resultCode: Int) {

                    // Only cancel codes 711 and 712 are reported as RESULT_CANCEL; any other
                    // cancel code produces no callback.
                    if (resultCode == 711 || resultCode == 712) {
                        callback?.onCompletion(generateReturnJsonObj(FaceSDKConstant.RESULT_CANCEL,"用户取消人脸验证"))
                    }

                }

            }

            // Launching LiveStartActivity returns at once, and every later outcome arrives
            // asynchronously through the callbacks above.
            config.frontDetectCallback(frontDetectCallback)
                    .startActivty(context, LiveStartActivity::class.java)
        }

        /**
         * 生成返回的数据JSONObject
         * @param returnCode text 返回码
         * @param returnMsg text 返回信息
         * @return Map
         */
        private fun generateReturnJsonObj(returnCode: String, returnMsg: String): Map<String, String> {
            // A fresh map is built on each call and returned as a read-only Map. For example,
            // ("713", "timeout") gives {RETURN_CODE: "713", RETURN_MSG: "timeout"}, with the keys
            // taken from FaceSDKConstant.
            val returnObj = mutableMapOf<String,String>()

            returnObj[FaceSDKConstant.RETURN_CODE] = returnCode
            returnObj[FaceSDKConstant.RETURN_MSG] = returnMsg

            return returnObj
        }

    }


}
