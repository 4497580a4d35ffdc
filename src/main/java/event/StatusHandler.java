/*
 * Status handler given a frame and the app.protocol.frame ProtocolSender.
 */
package event;

import app.protocol.frame.ProtocolDataBean;
import app.protocol.frame.ProtocolSender;

/**
 * 状态处理
 */
public interface StatusHandler {


  void handle(ProtocolDataBean dataBean, ProtocolSender sender);
}
