/*
 * Application base that runs the subclass's initialize step and then sets up logging and crash
 * handling, all during onCreate.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.application;

import android.app.Application;

import app.monitor.LogCleaner;
import app.monitor.Logger;
import app.timer.TaskScheduler;
import crash.CrashHandler;

public abstract class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // initialize runs before the crash handler below is installed, so an exception thrown here
        // is not routed through CrashHandler.
        initialize();
        setupLogger();
        setupCrashHandler();
        getApplicationContext();
    }

    public abstract void initialize();

    private void setupLogger() {
        Logger logger = Logger.getInstance();
        logger.context = this;

        TaskScheduler scheduler = TaskScheduler.getInstance();
        LogCleaner cleaner = new LogCleaner(logger);
        try {
            // Log cleaning runs on the scheduler's executor, off this thread; an exception from
            // submitting the task is printed and startup continues.
            scheduler.executor.execute(cleaner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupCrashHandler() {
        CrashHandler crashHandler = CrashHandler.instance;
        // The previous default handler is saved before it is replaced, so CrashHandler can still
        // reach it afterwards.
        CrashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }


}
