/*
 * Formats log messages, echoes them to logcat when not in release mode, and appends them with a
 * timestamp to a file on external storage when a file name was given. The level methods all funnel
 * into the synchronized debug, which reuses one StringBuilder, Date and SimpleDateFormat across
 * calls, so that lock keeps concurrent messages from mixing. Exceptions go through logThrowable,
 * which writes the stack trace to the file and to standard error.
 */
package com.gartario.util.logging;

import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;

/**
 * Writes log lines to logcat (unless release) and, if a file name is given,
 * appends them to that file on external storage.
 */
public class FileLogger implements Log2.Logger {
    private final boolean release;
    @Nullable
    private FileOutputStream stream;
    @Nullable
    private File logFile;

    private StringBuilder buffer = new StringBuilder(1024);
    private Date date = new Date();
    SimpleDateFormat timestampFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss:SSS");

    public FileLogger(boolean isRelease, @Nullable String fileName) throws IOException {
        this.release = isRelease;
        if (fileName != null) {
            logFile = new File(Environment.getExternalStorageDirectory(), fileName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // The file is made readable by everyone, not just the owner, and the stream opens in
            // append mode so lines from earlier runs are kept.
            logFile.setReadable(true, false);
            stream = new FileOutputStream(logFile, true);
        }
    }

    @Override
    public void info(String pattern, Object... args) {
        debug(pattern, args);
    }

    @Override
    public void warning(String pattern, Object... args) {
        debug(pattern, args);
    }

    @Override
    public void error(String pattern, Object... args) {
        debug(pattern, args);
    }

    @Override
    public void logException(Exception e, @Nullable String pattern) {
        if (pattern != null) {
            debug(pattern);
        }
        logThrowable(e);
    }

    @Override
    public synchronized void debug(String pattern, Object... args) {
        try {
            buffer.setLength(0);
            // With no arguments the pattern is written as is, so a literal '%' in a plain message
            // is not read as a format specifier.
            if (args != null && args.length >= 1) {
                new Formatter(buffer).format(pattern, args);
            } else {
                buffer.append(pattern);
            }
            String text = buffer.toString();
            buffer.setLength(0);
            if (!release) {
                Log.d("DEBUG", text);
            }
            byte[] bytes = text.getBytes();
            if (stream != null) {
                writeTimestamp();
                // Long messages are written in 2048-byte chunks, each followed by a newline
                if (bytes.length > 2048) {
                    // Example: a 5000-byte message is written as 2048, 2048 and 904 bytes, each
                    // followed by a newline, and the final newline below then adds one more.
                    for (int i = 0; i < bytes.length; i += 2048) {
                        stream.write(bytes, i, i + 2048 > bytes.length ? bytes.length - i : 2048);
                        stream.write('\n');
                    }
                } else {
                    stream.write(bytes);
                }
                stream.write('\n');
                stream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public synchronized void logThrowable(Throwable t) {
        if (stream != null) {
            t.printStackTrace(new PrintStream(stream));
        }
        t.printStackTrace();
    }


    /**
     * Writes a prefix in the form dd.MM.yyyy HH:mm:ss:SSS followed by a colon and a tab; it reuses
     * the shared Date, so it runs only from debug while that method holds the lock.
     */
    private void writeTimestamp() throws IOException {
        date.setTime(System.currentTimeMillis());
        String timestamp = timestampFormat.format(date) + ":\t";
        assert stream != null;
        stream.write(timestamp.getBytes());
    }


    public boolean isRelease() {
        return release;
    }
}
