package unnamed;

/**
 * Callbacks for request start, replies, pushed messages and errors; an error carries both text and
 * its cause.
 */
public interface ResponseListener {
    /**
     * 开始
     */
    void onStart();

    /**
     * 获取到响应
     *
     * @param requestId 请求ID
     * @param session   会话ID
     * @param resp      resp回复
     */
    void onResponse(int requestId, String session, RespMessage resp);

    /**
     * 收到消息
     *
     * @param resp resp消息
     */
    void onMessage(RespMessage resp);

    /**
     * 报错
     *
     * @param reason 错误描述
     * @param error  错误
     */
    void onError(String reason, Throwable error);
}
