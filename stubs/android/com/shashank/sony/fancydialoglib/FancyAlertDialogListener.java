// Replacement for the fancy dialog library (not served): a button's click callback.
package com.shashank.sony.fancydialoglib;

public interface FancyAlertDialogListener {
    void OnClick();
}
