/*
 * Unchecked counterpart of CommandException: it holds only a reason message, and callers need not
 * declare it.
 */
package app.errors;

/**
 * <p>
 *  异常描述<Exception/>
 *
 */

public class CommandRuntimeException extends RuntimeException{

    private static final long serialVersionUID = 8773734741709178425L;

    /**
     * <p>
     *  构造<Exception/>
     *
     * @param reason
     */
    public CommandRuntimeException(String reason){
        super(reason);
    }

}
