/*
 * Abstract base that holds a single public listener slot for receive callbacks.
 */
package com.alvebex.bdqf.etc.obulib;

public abstract class Channel {
    /**
     * 帧处理回调
     */
    public interface Listener {
        void onReceive(Channel c, byte[] buf, int offset, int len, int next_len);
    }

    /**
     * 接收数据的回调
     */
    public Listener listener = null;
}
