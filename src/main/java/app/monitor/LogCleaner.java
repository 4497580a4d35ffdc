/*
 * Deletes old and oversized log files from the configured log directory, then rescans that
 * directory for the file index. The first pass runs only when cleanEnabled is set. It reads the
 * date before "Log.txt" in each file name with Logger's shared date format and deletes files older
 * than maxAgeDays. The second pass always runs and deletes any file whose name contains "Log.txt"
 * and whose size is over maxSizeMb. Settings and the context come from the Logger passed in.
 */
package app.monitor;

import android.util.Log;

import app.photo.CoroutineUtilsKt;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

/**
 * @Description: 清理日志工具类
 */
public class LogCleaner implements Runnable {
    public final Logger logger;

    public LogCleaner(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void run() {
        File directory = new File(this.logger.config.directory);
        File[] files = directory.listFiles();



        // The cleanEnabled flag gates only this age pass; the size pass further down runs either
        // way.
        if (logger.config.cleanEnabled&&  files!=null && files.length > 0) {
            for (File file : files) {
                Log.e("CZLocalLogPrinter","file name = "+file.getName());
                int idx = file.getName().indexOf("Log.txt");
                // 跳过非日志文件
                if (idx < 0) {
                    continue;
                }
                // A file named "<yyyy-MM-dd>Log.txt" yields its date prefix. A name such as
                // "9F-Log.txt" yields "9F-", which fails to parse; the exception is caught and the
                // file is skipped.
                String dateStr = file.getName().substring(0, idx);
                try {
                    Date fileDate = Logger.dateFormat.parse(dateStr);
                    // The age is compared in milliseconds; with maxAgeDays 5 the limit is
                    // 5*24*60*60*1000 = 432,000,000 ms.
                    if (System.currentTimeMillis() - fileDate.getTime() > (long) (logger.config.maxAgeDays * 24L * 60 * 60 * 1000)) {
                        file.delete();
                        file.getAbsolutePath();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // The directory is listed again so that files deleted by the age pass are not examined
        // here.
        File[] files2 = directory.listFiles();
        if (files2 != null && files2.length > 0) {
            for (File file : files2) {
                // With the default maxSizeMb of 5 the limit is 5*1024*1024 = 5,242,880 bytes.
                if (file.getName().contains("Log.txt") && file.length() > logger.config.maxSizeMb * 1024 * 1024) {//默认5M
                     file.delete();
                    file.getAbsolutePath();
                }
            }
        }

        //增加文件索引
        CoroutineUtilsKt.scanFileRecursively(this.logger.context,new File(logger.config.directory));
    }
}
