/*
 * Forwards each color the wheel picker reports to the owner, storing it as the background color
 * and applying it at once.
 */
package com.garlarel.style;

final class ColorPickerCallback implements com.larswerkman.holocolorpicker.ColorPicker.OnColorChangedListener {
    private HstyleFour owner;
    ColorPickerCallback(HstyleFour owner){
        this.owner=owner;
    }
    @Override
    public final void onColorChanged(int color) {
        owner.backgroundColor=color;
        owner.setBackgroundColor(owner. backgroundColor);
    }
}
