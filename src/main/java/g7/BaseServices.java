/*
 * Has no state; toString returns a fixed string naming one service UUID.
 */
package g7;

/** 蓝牙基础服务 */
public class BaseServices {

    @Override
    public String toString() {
        return "BaseServices{" +
                "UUID_SERVICE='0000fee7-0000-1000-8000-00805f9b34fb'" +
                '}';
    }
}
