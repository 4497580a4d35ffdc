/*
 * A serializable carrier for an int status code, a message and a typed payload. Constructors set
 * these directly or copy the code and message from a ResultCode.
 */
package result;

import java.io.Serializable;

public class Result<T> implements Serializable {


    public int code; // 错误码
    public String message;//提示信息
    public T data; // 具体数据

    public Result() {
        super();
        code = 0;
        message = "操作成功";
    }

    /**
     * Constructors that take only a code, or a code and data, leave message null. In that case
     * this returns an empty string.
     */
    public String getMessage() {
        return message != null ? message : "";
    }

    public Result(int code) {
        super();
        this.code = code;
    }

    public Result(int code, T data) {
        super();
        this.code = code;
        this.data = data;
    }

    public Result(ResultCode resultCode) {
        super();
        this.code = resultCode.code;
        this.message = resultCode.message;
    }


    // the data argument is kept as the payload
    public Result(int code, String callBackErr, T data) {
        this.code = code;
        this.message = callBackErr;
        this.data = data;
    }

}
