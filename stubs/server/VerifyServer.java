/* Stand-in for the face verification server (POST api/uaps), which is not to be had: a small working
 * server on 127.0.0.1 that does its checks for real. */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;

/**
 * Reads the app's BaseRequest; with bizKey set, bizContent is SM4-encrypted hex under the key that
 * bizKey carries SM2-encrypted for this server. A request without dataone and liveData is the
 * pre-check: a customer verified before answers 00000000, any other CK1025 (a liveness check is
 * needed). One with them is the verification of a check: a JPEG face and the engine's hack params
 * of a passed check record the customer as verified.
 */
public final class VerifyServer {
    /** The SM2 private key that matches App's public key. */
    private static final String PRIVATE_KEY = "8b66c18631b934a47963335b9c8fc896715438ec27688e54586b2aa664458983";
    /** The hack params of the liveness engine: the stages passed, the frame count, the face box. */
    private static final Pattern HACK_PARAMS = Pattern.compile("stages=(\\d+);frames=(\\d+);face=\\d+,\\d+,(\\d+),(\\d+)");

    /** Customers verified so far: cert type, cert number and name. */
    private static final Set<String> verified = ConcurrentHashMap.newKeySet();

    private VerifyServer() {
    }

    /** Serves api/uaps under /api/ on 127.0.0.1 at the port (0: any free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/api/uaps", VerifyServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("verification server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] reply;
        try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject request = JsonParser.parseReader(body).getAsJsonObject();
            String content = text(request, "bizContent");
            String bizKey = text(request, "bizKey");
            if (!bizKey.isEmpty()) {
                String sm4Key = SmUtil.sm2(PRIVATE_KEY, null).decryptStr(bizKey, KeyType.PrivateKey);
                content = SmUtil.sm4(HexUtil.decodeHex(sm4Key)).decryptStr(content);
            }
            reply = check(JsonParser.parseString(content).getAsJsonObject());
        } catch (RuntimeException e) {
            reply = new String[]{"CK1000", "请求无法解析: " + e.getMessage()};
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", reply[0]);
        answer.addProperty("returnMsg", reply[1]);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The returnCode and returnMsg for one VerifyFaceReadRequest. */
    private static String[] check(JsonObject request) {
        String customer = text(request, "customerCertType") + "|" + text(request, "customerCertNo") + "|"
                + text(request, "customerName");
        String dataone = text(request, "dataone");
        String liveData = text(request, "liveData");
        if (dataone.isEmpty() && liveData.isEmpty()) {
            for (String field : new String[]{"customerName", "customerCertNo", "customerCertType"}) {
                if (text(request, field).isEmpty()) {
                    return new String[]{"CK1001", field + "不能为空"};
                }
            }
            return verified.contains(customer) ? new String[]{"00000000", "客户已通过人脸核验"}
                    : new String[]{"CK1025", "需要活体检测"};
        }
        if (!isJpeg(dataone)) {
            return new String[]{"CK1002", "人脸图像不是JPEG图片"};
        }
        Matcher params = HACK_PARAMS.matcher(liveData);
        if (!params.matches() || Integer.parseInt(params.group(1)) == 0 || Integer.parseInt(params.group(2)) == 0
                || Integer.parseInt(params.group(3)) == 0 || Integer.parseInt(params.group(4)) == 0) {
            return new String[]{"CK1003", "活体数据无效"};
        }
        verified.add(customer);
        return new String[]{"00000000", "人脸核验通过"};
    }

    /** Base64 of a JPEG: it starts with the SOI marker and ends with the EOI marker. */
    private static boolean isJpeg(String base64) {
        byte[] image;
        try {
            image = Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return image.length > 4 && (image[0] & 0xff) == 0xFF && (image[1] & 0xff) == 0xD8
                && (image[image.length - 2] & 0xff) == 0xFF && (image[image.length - 1] & 0xff) == 0xD9;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
