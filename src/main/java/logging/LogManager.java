package logging;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide log switch: whether lines are printed, the printers they go to, and how each line is
 * formatted. app.monitor.Logger turns it off and empties it when it is set up.
 */
public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    public boolean enabled = true;
    public final List<Printer> printers = new ArrayList<>();
    public Formatter formatter = new Formatter() {};

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    /** One output of formatted lines. */
    public interface Printer {
    }

    /** Turns a tag and message into one line. */
    public interface Formatter {
    }
}
