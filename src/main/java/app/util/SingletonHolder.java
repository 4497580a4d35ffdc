/*
 * Creates one shared instance lazily, using double-checked locking on a volatile field so that
 * concurrent first calls build only one.
 */
package app.util;

/**
 * Helper singleton class that ensures singleton instance.
 * 
 */
public class SingletonHolder {

    public static volatile SingletonHolder instance = null;

    public static SingletonHolder getInstance() {
        if (instance == null) {
            synchronized (SingletonHolder.class) {
                if (instance == null) {
                    instance = new SingletonHolder();
                }
            }
        }
        return instance;
    }

}
