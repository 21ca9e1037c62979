/*
 * Offers a static log(message, throwable) call whose body does nothing.
 */
package com.welrelia.dday;

public class Logger {

    public static void log(String message, Throwable throwable) {
    }
}
