/*
 * Holds an immutable pair of nullable values with component-wise equality and a matching hash.
 */
package app.common;

import java.util.Objects;

public class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair2)) {
            return false;
        }
        Pair2<?, ?> p = (Pair2<?, ?>) o;
        return Objects.equals(p.first, this.first) && Objects.equals(p.second, this.second);
    }

    @Override
	public int hashCode()
	{
		// A null component contributes 0 to the XOR, so equal pairs hash equally; note that (x, x)
		// hashes to 0 and (a, b) matches (b, a).
		return (this.first == null ? 0 : this.first.hashCode())
			^ (this.second == null ? 0 : this.second.hashCode());
	}

    @Override
    public String toString() {
        return new StringBuilder().append("Pair{").append(first).append(" ").append(second).append("}")
                .toString();
    }

}
