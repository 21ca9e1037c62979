/*
 * Shows the stack trace of a Throwable passed as the "throwable" extra, as the crash handler sends
 * it, and lets the user copy it. onCreate renders the trace into a text view and wires the copy
 * button, which puts the trace on the clipboard and then closes the screen.
 */
package com.welrelia.dday;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandlerActivity extends AppCompatActivity {

    private String stackTrace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_handler);

        Intent intent = getIntent();
        Throwable t = (Throwable) intent.getSerializableExtra("throwable");

        // The trace is written into a StringWriter through a PrintWriter; any failure while doing
        // so leaves stackTrace null.
        if (t != null) {
            try {
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);

                t.printStackTrace(printWriter);
                stackTrace = writer.toString();

                printWriter.close();
            } catch (Throwable e) {
                // Do nothing
            }
        }
        
        // With no throwable or an empty trace there is nothing to show, so the screen closes
        // before any view is looked up.
        if (TextUtils.isEmpty(stackTrace)) {
            finish();
            return;
        }

        TextView tv = findViewById(R.id.details);
        if (tv != null) {
            tv.setText(stackTrace);
        }

        Button btn = findViewById(R.id.btn_copy);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Stack Trace", stackTrace);
                    clipboard.setPrimaryClip(clip);
                    finish();
                }
            });
        }
    }
}
