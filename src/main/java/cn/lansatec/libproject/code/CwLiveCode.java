/*
 * Maps the result and error codes the check uses to user-facing messages. 711 and 712 share the
 * cancel message, and any unlisted code, including the pass code 618, gets the unknown-error text.
 */
package cn.lansatec.libproject.code;

/**
 * 活体检测返回码说明
 */
public class CwLiveCode {

    public static String getMessageByCode(int code) {
        switch (code) {
            case 703:
                return "认证超时";
            case 706:
                return "认证失败";
            case 711:
            case 712:
                return "用户取消";
            case 713:
                return "网络检测失败";
            case 20000:
                return "图像数据为空";
            case 20001:
                return "图像数据长度不符";
            case 20003:
                return "授权校验失败";
            case 20006:
                return "未检测到人脸";
            case 20007:
                return "参数未设置";
            case 20009:
                return "检测句柄无效";
            default:
                return "未知错误";
        }
    }
}
