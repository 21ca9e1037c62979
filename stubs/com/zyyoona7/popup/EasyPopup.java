// Stand-in for a popup window helper (not served by any registry here): built on android.widget.PopupWindow,
// dimming the window behind it with an overlay.
package c.d.a;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class b_2 {

    private View contentView;
    private boolean focusAndOutside;
    private boolean dim;
    private int dimColor;
    private PopupWindow window;
    private View dimmedRoot;
    private ColorDrawable dimDrawable;

    public static b_2 T() {
        return new b_2();
    }

    public b_2 O(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /** focusable, and dismissed by a touch outside */
    public b_2 Q(boolean focusAndOutsideEnable) {
        this.focusAndOutside = focusAndOutsideEnable;
        return this;
    }

    public b_2 N(boolean backgroundDim) {
        this.dim = backgroundDim;
        return this;
    }

    public b_2 P(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    /** applies the settings to a new popup window */
    public b_2 p() {
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, focusAndOutside);
        window.setOutsideTouchable(focusAndOutside);
        // a background is needed for outside touches to reach the window
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearDim();
            }
        });
        return this;
    }

    /** shows the popup below the anchor view */
    public void R(View anchor) {
        if (dim) {
            dimmedRoot = anchor.getRootView();
            dimDrawable = new ColorDrawable(dimColor);
            dimDrawable.setBounds(0, 0, dimmedRoot.getWidth(), dimmedRoot.getHeight());
            dimmedRoot.getOverlay().add(dimDrawable);
        }
        window.showAsDropDown(anchor);
    }

    public void y() {
        window.dismiss();
    }

    public View z() {
        return contentView;
    }

    private void clearDim() {
        if (dimmedRoot != null) {
            dimmedRoot.getOverlay().remove(dimDrawable);
            dimmedRoot = null;
        }
    }
}
