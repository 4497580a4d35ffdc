/*
 * Handler for result frames, given the frame and a protocol4 ProtocolSender.
 */
package event;

import app.protocol.frame.ProtocolDataBean;
import protocol4.ProtocolSender;

/**
 * 获取结果类型处理
 */
public interface ResultHandler {
    void handle(ProtocolDataBean requestBean, ProtocolSender sender);
}
