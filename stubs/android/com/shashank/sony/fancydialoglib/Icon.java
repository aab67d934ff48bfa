// Replacement for the fancy dialog library (not served): whether the dialog shows its icon.
package com.shashank.sony.fancydialoglib;

public enum Icon { Visible }
