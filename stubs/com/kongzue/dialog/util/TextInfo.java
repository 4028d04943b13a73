// Stand-in for the Kongzue dialog library's TextInfo: font settings of a dialog's text (-1 or 0 keeps the layout's own).
package com.kongzue.dialog.util;

public class TextInfo {
    private int fontSize = -1;
    private int fontColor = -1;
    private int gravity = -1;
    private boolean bold = false;

    public int getFontSize() {
        return fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean isBold() {
        return bold;
    }
}
