// Stand-in for a colour picker's positive-button listener (not served by any registry here).
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    /** color is the picked colour; allColors are the hue choices the dialog offered */
    void onClick(DialogInterface dialog, int color, Integer[] allColors);
}
