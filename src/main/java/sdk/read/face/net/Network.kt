/*
 * Sends face-read verification requests and turns each reply into NetWorkCallback calls. The
 * request is serialized with the shared Gson and may be SM4-encrypted to hex. It is then wrapped
 * with its platform in BaseRequest and posted asynchronously. Transport errors, HTTP errors and
 * parse exceptions all end in onFailed.
 */
package sdk.read.face.net

import cn.hutool.core.util.HexUtil
import cn.hutool.crypto.SmUtil
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import sdk.read.face.App
import sdk.read.face.base.BaseRequest
import sdk.read.face.dio.VerifyFaceReadRequest

/**
 * desc:   网络请求
 */
object Network {
    const val BASE_URL = "https://api.example"

    /** 系统属性 bcsface.baseUrl 可指向另一台校验服务器，默认 BASE_URL */
    private val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("bcsface.baseUrl", BASE_URL) + "/api/")
        .addConverterFactory(MoshiConverterFactory.create())
        .build()

    /**
     * Created once, on first use of the object; its Moshi converter writes the BaseRequest
     * envelope as the POST body.
     */
    private val service: RemoteService = retrofit.create(RemoteService::class.java)

    /**
     * Serializes only the inner payload: characters like < and & stay literal, and null fields are
     * written rather than dropped.
     */
    val gson: Gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()

    /**
     * 校验API
     */
    @JvmStatic
    fun verifyFaceReadDataIsComment(
        request: VerifyFaceReadRequest,
        callback: NetWorkCallback
    ) {
        // A non-empty bizKey makes the payload hex SM4 ciphertext, otherwise plain JSON; platform
        // stays unencrypted.
        val baseRequest = BaseRequest(if (App.bizKey.isNotEmpty()) request.toSm4JsonStr() else request.toJsonStr(),request.platform)
        service.verifyFaceReadData(baseRequest).enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    if (response.isSuccessful) {
                        // A null body fails this cast and, like malformed JSON or a missing key,
                        // throws into the catch.
                        val json = JSONObject((response.body() as ResponseBody).string())
                        val returnCode = json.getString("returnCode") ?: ""
                        val returnMsg = json.getString("returnMsg") ?:""
                        // Only the exact code 00000000 is success; CK1025 calls onInterfaceError
                        // with an empty message, and others pass returnMsg.
                        when(returnCode){
                            "00000000" ->  callback.onSuccess()
                            "CK1025" -> callback.onInterfaceError("")
                            else -> callback.onFailed(returnMsg)
                        }
                    } else callback.onFailed("${response.code()} ${response.message()}")
                } catch (e: Exception) {
                    // A null exception message reaches the callback as the text null.
                    callback.onFailed(e.message.toString())
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                callback.onFailed(t.message.toString())
            }
        })
    }

    /**
     * 校验API
     */
    @JvmStatic
    fun verifyFaceReadData(
        request: VerifyFaceReadRequest,
        callback: NetWorkCallback
    ) {
        // Same flow as above, but every non-success code, CK1025 included, goes to onFailed.
        val baseRequest = BaseRequest(if (App.bizKey.isNotEmpty()) request.toSm4JsonStr() else request.toJsonStr(),request.platform)
        service.verifyFaceReadData(baseRequest).enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    if (response.isSuccessful) {
                        val json = JSONObject((response.body() as ResponseBody).string())
                        val returnCode = json.getString("returnCode") ?: ""
                        val returnMsg = json.getString("returnMsg") ?:""
                       if (returnCode == "00000000") callback.onSuccess() else callback.onFailed(returnMsg)
                    } else callback.onFailed("${response.code()} ${response.message()}")
                } catch (e: Exception) {
                    callback.onFailed(e.message.toString())
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                callback.onFailed(t.message.toString())
            }
        })
    }

    fun Any.toSm4JsonStr(): String {
        val json = gson.toJson(this)
        // The hex App.sm4Key becomes the key bytes; the ciphertext is returned as hex.
        return HexUtil.encodeHexStr(SmUtil.sm4(HexUtil.decodeHex(App.sm4Key)).encrypt(json))
    }

    fun Any.toJsonStr(): String {
        return gson.toJson(this)
    }

}
