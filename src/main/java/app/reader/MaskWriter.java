/*
 * Consumer that writes '*' into the shared char array at the next index on each call, ignoring its
 * input; a call past the array's end throws.
 */
package app.reader;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class MaskWriter implements Consumer<Integer> {
    public final AtomicInteger index;
    public final char[] chars;

    public MaskWriter(final char[] chars, final AtomicInteger index) {
        this.chars = chars;
        this.index = index;
    }

    @Override
    public final void accept(final Integer input) {
        this.chars[this.index.getAndIncrement()] = '*';
    }
}
