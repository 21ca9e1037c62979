// Stand-in for an alert dialog (not served by any registry here): built on android.app.AlertDialog,
// with a title colour per type.
package b.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class b_2 extends AlertDialog {

    /** confirm button listener */
    public interface e_2 {
        void a(b_2 dialog);
    }

    /** cancel button listener */
    public interface d_2 {
        void a(b_2 dialog);
    }

    private int type;
    private CharSequence title;

    public b_2(Context context) {
        super(context);
    }

    /** 1 delete confirmation, 2 error, 3 success, 4 no response */
    public b_2 x(int type) {
        this.type = type;
        return this;
    }

    public b_2 s(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public b_2 C(String title) {
        this.title = title;
        return this;
    }

    public b_2 w(String content) {
        setMessage(content);
        return this;
    }

    public b_2 B(String text, final e_2 listener) {
        setButton(BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.a(b_2.this);
            }
        });
        return this;
    }

    public b_2 z(String text, final d_2 listener) {
        setButton(BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.a(b_2.this);
            }
        });
        return this;
    }

    @Override
    public void show() {
        if (title != null) {
            // the title is drawn in the colour of the dialog's type
            TextView view = new TextView(getContext());
            view.setText(title);
            view.setTextColor(titleColor());
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            int pad = (int) (24 * getContext().getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, 0);
            setCustomTitle(view);
        }
        super.show();
    }

    private int titleColor() {
        switch (type) {
            case 1: return Color.rgb(0xD3, 0x2F, 0x2F); // delete: red
            case 2: return Color.rgb(0xE6, 0x51, 0x00); // error: orange
            case 3: return Color.rgb(0x38, 0x8E, 0x3C); // success: green
            case 4: return Color.rgb(0x19, 0x76, 0xD2); // no response: blue
            default: return Color.DKGRAY;
        }
    }
}
