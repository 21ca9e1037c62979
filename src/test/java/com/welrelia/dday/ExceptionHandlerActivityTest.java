/*
 * Calls the app's default uncaught exception handler directly with a made-up crash, with
 * System.exit turned into a SecurityException so the JVM keeps running. It then checks the crash
 * log entry and opens the activity the handler started, to test its text, its copy button and the
 * empty case.
 */
package com.welrelia.dday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerActivityTest {

    @Test
    public void crashShowsAndCopiesTheStackTrace() {
        Application app = RuntimeEnvironment.getApplication();
        IllegalStateException crash = new IllegalStateException("broken");
        // The handler ends with System.exit, which this turns into an exception (Java 17).
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other check passes, including the one that removes this manager
            // again.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException();
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } catch (SecurityException exited) {
            // the process would end here
        } finally {
            System.setSecurityManager(null);
        }
        // Exception equality is identity, so this proves the handler logged this very instance as
        // the first entry for that tag.
        assertEquals(crash, ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).throwable);
        // The handler's start is recorded rather than performed, so the test builds the screen
        // from that intent itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ExceptionHandlerActivity screen = Robolectric.buildActivity(ExceptionHandlerActivity.class, intent).setup().get();
        String details = ((TextView) screen.findViewById(R.id.details)).getText().toString();
        // The details begin with the throwable's toString, class name then message.
        assertTrue(details.startsWith("java.lang.IllegalStateException: broken"));

        screen.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(details, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also closes the screen.
        assertTrue(screen.isFinishing());

        // Without a throwable there is nothing to show: the screen closes.
        Intent empty = new Intent(app, ExceptionHandlerActivity.class);
        assertTrue(Robolectric.buildActivity(ExceptionHandlerActivity.class, empty).setup().get().isFinishing());
    }
}
