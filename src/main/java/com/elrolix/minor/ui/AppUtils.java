/*
 * Small static helpers: wrapping a message in a FileSystemException, joining string parts into a
 * relative Path, silencing a notification channel, and walking a file tree one level deep while
 * rethrowing checked errors unchecked.
 */
package com.elrolix.minor.ui;

import android.app.NotificationChannel;

import java.nio.file.FileSystemException;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;


public abstract class AppUtils {

    public static FileSystemException createFileSystemException(String message) {
        return new FileSystemException(message);
    }

    public static Path toPath(String[] data) {
        return Paths.get("", data);
    }

    public static void doNothing() {

    }

    public static void disableChannelSound(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static void walkFileTree(Path fileTreeRoot, Set options, FileVisitor visitor) {
        try {
            // A depth of 1 visits only the root and its direct entries; any throwable, checked or
            // not, leaves this method undeclared through sneakyThrow.
            Files.walkFileTree(fileTreeRoot, options, 1, visitor);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
