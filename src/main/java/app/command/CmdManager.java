/*
 * Lazily created singleton holding a name-to-BaseCmd map; volatile plus the second null check
 * under the lock ensure only one instance is built.
 */
package app.command;

import java.util.HashMap;

public class CmdManager {
    public static volatile CmdManager instance;
    public HashMap<String, BaseCmd> cmdMap = new HashMap<>();

    public static CmdManager getInstance() {
        if (instance == null) {
            synchronized (CmdManager.class) {
                if (instance == null) {
                    instance = new CmdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns null until an entry is put under key CMD.
     */
    public BaseCmd getCmd() {
        return cmdMap.get("CMD");
    }
}
