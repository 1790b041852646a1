/*
 * Declares the single POST endpoint, whose relative path resolves under a base URL already ending
 * in /api/.
 */
package sdk.read.face.net

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import sdk.read.face.base.BaseRequest

interface RemoteService {

    @POST("api/uaps")
    fun  verifyFaceReadData(@Body request: BaseRequest<String>): Call<ResponseBody?>
}
