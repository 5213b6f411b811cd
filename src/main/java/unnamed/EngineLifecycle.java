package unnamed;

/**
 * 引擎声明类<BR>
 * @desc 存放所有引擎的动作
 */
public interface EngineLifecycle extends MediaEngine {

    /**
     * 初始化引擎
     */
    void start();

    /**
     * 停止切后台
     */
    void stop();

    /** 引擎销毁 */
    void release();

}
