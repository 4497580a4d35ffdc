/*
 * Checked exception holding only a reason message; code that throws it must declare or catch it.
 */
package app.errors;

/**
 * <p>
 *  异常描述<Exception/>
 *
 */

public class CommandException extends Exception{

    private static final long serialVersionUID = 845628123701073013L;

    /**
     * <p>
     *  构造<Exception/>
     *
     * @param reason
     */
    public CommandException(String reason){
        super(reason);
    }

}
