/*
 * Reads an optionally signed run of decimal digits from s, between pointer and last exclusive. It
 * returns the value with the position after the last digit, or null for an empty range, no digits,
 * or a value outside int range. A sign is consumed only when allowSign is set.
 */
package svg.parse;

public class IntegerScanner {
	public long value;
	public int end;

	public IntegerScanner(long value, int end) {
		this.value = value;
		this.end = end;
	}
	
	/*
	 * Scan an int, and return the value found
	 */
	public static IntegerScanner scanInteger(String s, int pointer, final int last, boolean allowSign) {
		if (pointer >= last)
			return null;
		char c;
		boolean neg = false;
		if (allowSign) {
			c = s.charAt(pointer);
			if (c == '-') {
				neg = true;
				pointer++;
			} else if (c == '+') {
				pointer++;
			}
		}
		// Counted after the sign, so "-" alone or "+x" returns null.
		int start = pointer;
		long ret = 0;
		while (pointer < last) {
			c = s.charAt(pointer);
			if (c >= '0' && c <= '9') {
				if (neg) {
					// Negative input is accumulated downward, so -2147483648 fits even though its
					// positive form would not.
					ret = ret * 10 - (c - '0');
					if (ret < Integer.MIN_VALUE) {
						return null;
					}
				} else {
					ret = ret * 10 + (c - '0');
					if (ret > Integer.MAX_VALUE) {
						return null;
					}
				}
			} else {
				break;
			}
			pointer++;
		}
		if (pointer == start)
			return null;
		return new IntegerScanner(ret, pointer);
	}

}
