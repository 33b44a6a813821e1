/*
 * Passes a color chosen in the picker to the drawing view and also stores it as the activity's
 * paintColor, reaching both through the owning button listener.
 */
package com.evnelix.howtodraw.heros;

import com.evnelix.howtodraw.tools.BrushSizeListener;

//Colorpicker Callback for Brush
final class BrushSizeCallback implements BrushSizeListener {

  final MainButtonListener owner;
  
  BrushSizeCallback(MainButtonListener owner) {
  	this.owner = owner;
  }
  
	@Override
  public final void onColorChanged(int color) {
		owner.activity.drawView.setColor(color);
		owner.activity.paintColor = color;
	}
}
