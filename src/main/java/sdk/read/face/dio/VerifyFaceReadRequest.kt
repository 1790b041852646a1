/*
 * Mutable holder of identity and live-capture fields sent for face-read verification; every field
 * starts as an empty string.
 */
package sdk.read.face.dio

class VerifyFaceReadRequest(var dataone: String = "",
                       var customerCertNo: String = "",
                       var customerCertType: String = "",
                       var customerName: String = "",
                       var platform: String = "",
                       var txnType: String = "",
                       var liveData: String = ""
)
