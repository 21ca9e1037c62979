// Stand-in for a colour picker's positive-button listener (not served by any registry here).
package c.b.a.k;

import android.content.DialogInterface;

public interface a_2 {
    /** color is the picked colour; allColors are the hue choices the dialog offered */
    void a(DialogInterface dialog, int color, Integer[] allColors);
}
