package com.evnelix.howtodraw.tools;

/**
 * Told the colour that the user picks in ColorPickerDialog.
 */
public interface BrushSizeListener {

    void onColorChanged(int color);
}
