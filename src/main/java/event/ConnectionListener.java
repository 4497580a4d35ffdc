package event;

/**
 * 连接状态
 */
public interface ConnectionListener {

    /**
     * 是否连接
     */
    boolean isConnected();

    /**
     * 连接异常
     */
    void onError(String connectError);

}
