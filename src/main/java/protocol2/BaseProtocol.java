/*
 * Base protocol type whose toString always reports ProductType.WxPlus33 as its protocol type.
 */
package protocol2;

import app.product.ProductType;

public class BaseProtocol {

    @Override
    public String toString() {
        return "BaseProtocol{" +
                "PROTOCOL_TYPE=" + ProductType.WxPlus33 +
                '}';
    }
}
