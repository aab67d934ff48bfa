// Replacement for the fancy dialog library (not served): the animation names MainActivity uses.
package com.shashank.sony.fancydialoglib;

public enum Animation { POP }
