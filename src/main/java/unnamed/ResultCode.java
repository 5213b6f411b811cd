/*
 * Result codes passed to location listeners, each carrying the integer sent to the event logger
 * and the error processor. fromCode maps an integer back to its code.
 */
package unnamed;

public enum ResultCode {
    /**
     * 响应成功.
     */
    RESULT_CODE_OK(100),
    /**
     * 响应失败.
     */
    RESULT_CODE_FAILED(101),
    /**
     * 网络未连接.
     */
    RESULT_CODE_NET_DISCONNECTED(104),
    /**
     * 开启虚拟位置.
     */
    RESULT_CODE_MONI_LOCATIONSET(105),
    /**
     * 坐标转换
     */
    RESULT_CODE_CONVERT(106),

    /**
     * 取消
     */
    RESULT_CODE_CANCEL(107);


    /**
     * The initial 101 is always replaced by the constructor.
     */
    private int code = 101;

    private ResultCode(int code) {
        this.code = code;
    }

    public static ResultCode fromCode(int code) {

        switch (code) {
            case 100:
                return RESULT_CODE_OK;
            case 101:
                return RESULT_CODE_FAILED;
            case 104:
                return RESULT_CODE_NET_DISCONNECTED;
            case 105:
                return RESULT_CODE_MONI_LOCATIONSET;
            case 106:
                return RESULT_CODE_CONVERT;
            case 107:
                return RESULT_CODE_CANCEL;
            // Any unlisted integer, such as 102, maps to RESULT_CODE_FAILED.
            default:
                return RESULT_CODE_FAILED;
        }


    }

    public int getCode() {
        return code;
    }


}
