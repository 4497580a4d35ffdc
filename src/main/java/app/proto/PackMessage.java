/*
 * Request type that passes the fixed code 2 to the ApduRequest constructor.
 */
package app.proto;

import request.ApduRequest;

public class PackMessage extends ApduRequest {

    public PackMessage() {
        super(2);
    }
}
