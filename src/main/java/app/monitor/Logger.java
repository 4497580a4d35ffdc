/*
 * Holds a lazily created shared Logger that carries a LogConfig and the Context that LogCleaner
 * uses. Building one changes the config defaults: file name, external storage directory, and
 * cleaning on. It also turns off LogManager, clears its printers and installs an empty formatter.
 * The static date format names daily log files, and LogCleaner uses it to parse their dates back.
 */
package app.monitor;

import android.content.Context;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;

import logging.LogManager;

/**
 * @Description: 日志配置，自动清理日志
 *
 * 1.声明config 需要记录log的地址(Environment.getExternalStorageDirectory()  需要SD卡权限)
 */
public class Logger {
    public Context context;
    public LogConfig config = new LogConfig();
    public static volatile Logger instance;
    /**
     * Double-checked locking on a volatile field means callers never see a partly built instance.
     * The constructor is public, so other instances can still be created directly.
     */
    public static Logger getInstance() {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }
    public Logger(){
        config.fileName = "9F-Log.txt";
        // Concatenating the File with "" yields its path string.
        config.directory = Environment.getExternalStorageDirectory()+"";
        config.cleanEnabled = true;
        config.debugEnabled = false;
        LogManager.getInstance().enabled = false;
        LogManager.getInstance().printers.clear();
        LogManager.getInstance().formatter = new LogManager.Formatter() {};
    }

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static class LogConfig {
        public String fileName = "Log.txt";
        public String directory = Environment.getExternalStorageDirectory().getAbsolutePath();;

        public boolean cleanEnabled = false;

        public boolean debugEnabled = false;

        /**
         * 清除日志的时间 最大文件存在时间
         */
        public int maxAgeDays = 5;

        /**
         * 最大占用空间 单位MB
         */
        public int maxSizeMb = 5;
        public String currentFile;

        public LogConfig() {
            Date currentTime = new Date();
            // Rebuilds the shared format if it has been set to null, so currentFile can always be
            // formatted.
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }
            // Today's date plus "Log.txt", the same pattern LogCleaner splits at "Log.txt" to
            // recover the date.
            currentFile = dateFormat.format(currentTime) + "Log.txt";
        }
    }

}
