/*
 * Implements Log2.Logger by sending warnings and errors to Logcat and, when file logging is on, to
 * a FileLogger. Errors and logged exceptions also go to Crashlytics, while debug and info messages
 * are dropped. File logging is chosen at construction and switched off if the FileLogger cannot be
 * created. Static helpers dump an object as JSON through Gson to Log2.debug and Crashlytics.
 */
package com.pelvatro.util;

import android.support.annotation.Nullable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartario.util.HttpDump;
import com.gartario.util.logging.FileLogger;
import com.gartario.util.logging.Log2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Formatter;

import okhttp3.Response;

/**
 * Logger which sends warnings and errors to Logcat and Crashlytics,
 * and, when enabled, also writes them into a log file.
 */

public class Logger implements Log2.Logger{
    /**
     * Guards every fileLogger call; it is true only while fileLogger holds an instance.
     */
    private boolean enabled;
    private FileLogger fileLogger;


    public Logger(boolean enabled){
        this.enabled = enabled;

        if (enabled)
            try{
                fileLogger = new FileLogger(true, "esport.log");
            } catch (IOException e){
                // enabled is cleared before logException runs, so that call skips fileLogger,
                // which is still null here.
                this.enabled = false;
                logException(e, null);
                e.printStackTrace();
            }

    }

    @Override
    public void debug(String logMsg, Object ... msgParams) {
    }

    @Override
    public void info(String logMsg, Object ... msgParams) {
    }

    @Override
    public void warning(String logMsg, Object ... msgParams) {
        if (enabled)
            fileLogger.warning(logMsg, msgParams);

        // Without parameters the message is logged as given, so a % in it is not parsed as a
        // format specifier. With parameters, Formatter throws when the format and arguments do not
        // match.
        if (msgParams == null || msgParams.length < 1)
            Log.w("Logger", logMsg);
        else {
            StringBuilder builder = new StringBuilder(logMsg.length()+64);
            new Formatter(builder).format(logMsg, msgParams);
            Log.w("Logger", builder.toString());
        }
    }

    @Override
    public void error(String logMsg, Object ... msgParams) {
        if (enabled)
            fileLogger.error(logMsg, msgParams);

        if (msgParams == null || msgParams.length < 1) {
            // Both branches report a RuntimeException carrying the message, so Crashlytics gets a
            // stack trace even though no exception was passed in.
            Exception e = prependCaller(new RuntimeException(logMsg));
            Crashlytics.logException(e);
            Log.e("Logger", logMsg);
            e.printStackTrace();
        }else {
            StringBuilder builder = new StringBuilder(logMsg.length()+64);
            new Formatter(builder).format(logMsg, msgParams);
            String fullMsg = builder.toString();
            Log.e("Logger", fullMsg);
            Exception e = prependCaller(new RuntimeException(fullMsg));
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void logException(Exception e, @Nullable String logMsg) {
        if (enabled)
            fileLogger.logException(e, logMsg);
        // A null logMsg reaches Logcat as the empty string.
        Log.e("Logger", logMsg == null ? "" : logMsg);
        e.printStackTrace();
        Crashlytics.log(logMsg);
        Crashlytics.logException(e);
    }

    public static void dump(@Nullable Object item){

        if (item == null) {
            Crashlytics.log("dump: object is null");
            Log2.debug("dump: object is null");
            return;
        }

        // A fresh default Gson is built on each call, and any serialization failure is caught
        // below and logged instead of thrown.
        Gson defaultGson = new GsonBuilder().create();

        try {
            String dumpString = defaultGson.toJson(item);
            Log2.debug(dumpString);
            Crashlytics.log(dumpString);

        } catch (Exception e) {
            Log2.logException(e, "Can't dump this!");
        }
    }

    private static void dumpResponse(Response response) {
        // Logs the request dump first and then the response dump, both at debug level through
        // HttpDump.
        Log2.debug(HttpDump.dumpRequest(response.request()));
        Log2.debug(HttpDump.dumpResponse(response));
    }

    // puts the caller's frame in front of the stack trace
    private Exception prependCaller(Exception exception){
        StackTraceElement[] stack = exception.getStackTrace();
        StackTraceElement[] newStack = new StackTraceElement[stack.length+1];
        int index = 0;
        if (stack.length <3)
            newStack[index] = new StackTraceElement("Fail","Fail","Fail",0);
        else
            newStack[index] = stack[2];
        for (StackTraceElement element: stack){
            newStack[++index] = element;
        }
        exception.setStackTrace(newStack);
        return exception;
    }

}
