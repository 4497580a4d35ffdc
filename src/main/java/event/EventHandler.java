/*
 * Handler given a protocol frame and the app.protocol2 ProtocolSender for notifications.
 */
package event;

import app.protocol.frame.ProtocolDataBean;
import app.protocol2.ProtocolSender;

/**
 * 获取通知型
 */
public interface EventHandler {


  void handle(ProtocolDataBean dataBean, ProtocolSender sender);
}
