/*
 * Measures elapsed wall-clock milliseconds; without start, elapsedMillis returns current time plus
 * one.
 */
package hexutil;

public class Stopwatch {

    public long startTime = -1L;

    public long elapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }
}
