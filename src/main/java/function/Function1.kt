package function

/**
 * A function that takes 1 argument.
 */
public interface Function1<in P1, out R> : Function<R> {

    public operator fun invoke(p1: P1): R
}
