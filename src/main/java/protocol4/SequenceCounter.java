/*
 * Holds the shared count that Frame uses for sequence values, cycling from 0 to 8.
 */
package protocol4;

//流水号计数器
public class SequenceCounter {
    public static SequenceCounter instance = new SequenceCounter();
    public int count = 0;

    public SequenceCounter() {
    }
}
