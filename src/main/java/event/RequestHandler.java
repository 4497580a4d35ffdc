/*
 * Handler for request frames, given the protocol3 ProtocolSender alongside the data.
 */
package event;

import app.protocol.frame.ProtocolDataBean;
import protocol3.ProtocolSender;

/**
 * 请求类型数据处理
 */
public interface RequestHandler {
    void handle(ProtocolDataBean dataBean, ProtocolSender sender);
}
