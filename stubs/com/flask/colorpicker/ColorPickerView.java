// Stand-in for a colour picker's view (not served by any registry here): only its wheel types, the one the app asks for.
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        /**
         * The library also offers a CIRCLE wheel.
         */
        FLOWER
    }
}
