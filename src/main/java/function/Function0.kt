package function

/**
 * A function that takes 0 arguments.
 */
public interface Function0<out R> : Function<R> {

    public operator fun invoke(): R
}
