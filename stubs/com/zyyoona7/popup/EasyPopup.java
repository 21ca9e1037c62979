// Stand-in for a popup window helper (not served by any registry here): built on android.widget.PopupWindow,
// dimming the window behind it with an overlay.
package com.zyyoona7.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {

    private View contentView;
    private boolean focusAndOutside;
    private boolean dim;
    private int dimColor;
    private PopupWindow window;
    private View dimmedRoot;
    private ColorDrawable dimDrawable;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /** focusable, and dismissed by a touch outside */
    public EasyPopup setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        this.focusAndOutside = focusAndOutsideEnable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean backgroundDim) {
        this.dim = backgroundDim;
        return this;
    }

    public EasyPopup setDimColor(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    /** applies the settings to a new popup window */
    public EasyPopup apply() {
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
    public void showAsDropDown(View anchor) {
        if (dim) {
            dimmedRoot = anchor.getRootView();
            dimDrawable = new ColorDrawable(dimColor);
            dimDrawable.setBounds(0, 0, dimmedRoot.getWidth(), dimmedRoot.getHeight());
            dimmedRoot.getOverlay().add(dimDrawable);
        }
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }

    public View getContentView() {
        return contentView;
    }

    private void clearDim() {
        if (dimmedRoot != null) {
            dimmedRoot.getOverlay().remove(dimDrawable);
            dimmedRoot = null;
        }
    }
}
