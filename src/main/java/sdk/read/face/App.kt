package sdk.read.face

import cn.hutool.core.util.HexUtil
import cn.hutool.core.util.RandomUtil
import cn.hutool.crypto.SmUtil
import cn.hutool.crypto.asymmetric.KeyType

/**
 * desc:   会话密钥
 * Each session gets a fresh SM4 key for bizContent; bizKey carries that key SM2-encrypted under
 * the server's public key, so only the server can read it.
 */
object App {

    private const val SERVER_PUBLIC_KEY = "04da252abb67570b7f0144c548df63d9ea7daa9d02c97b654cafc3a0c4791483b0f345b4ce7d970ae8adbc6de520e9459d3c12c8b369355d5461034600141e19f9"

    var bizKey = ""

    var sessionId = ""

    var sm4Key = ""

    /**
     * 生成本次会话的密钥信息
     */
    fun getSmInfo() {
        sm4Key = HexUtil.encodeHexStr(RandomUtil.randomBytes(16))
        sessionId = RandomUtil.randomString(32)
        bizKey = SmUtil.sm2(null, SERVER_PUBLIC_KEY).encryptHex(sm4Key, KeyType.PublicKey)
    }
}
