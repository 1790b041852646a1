/*
 * Carries the return code and message of a face-read verification, both defaulting to empty
 * strings.
 */
package sdk.read.face.dio

data class VerifyFaceReadResponse(val returnCode: String = "", val returnMsg: String = "")
