/*
 * Callback run with a reply frame and the Pure33Sender after sending.
 */
package event;

import app.protocol.frame.ProtocolDataBean;
import pure33.protocol.Pure33Sender;

/**
 * 发送数据后的回调处理
 */
public interface CallbackHandler {
  void handle(ProtocolDataBean requestBean, Pure33Sender sender);
}
