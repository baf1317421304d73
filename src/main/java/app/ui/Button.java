/*
 * A text label centred on both axes.
 */
package app.ui;

import app.storage.KeyInput;

import javax.microedition.lcdui.Graphics;

public class Button extends TextLabel{

	public Button(Widget parent, String text, int left, int top, int width, int height, int keyCode) {
		super(parent, text, left, top, width, height, keyCode);
		this.horizontalAlign=TextLabel.CENTER;
		this.verticalAlign=TextLabel.CENTER;
	}
	@Override
	public void paintSelf(Graphics g, int ox, int oy){
		super.paintSelf(g, ox, oy);
	}
	@Override
	public boolean onKeyPress(int keyCode) {
		// the device keys that trigger the button
		if(KeyInput.KEY_FIRE==keyCode||KeyInput.KEY_SOFT_LEFT==keyCode){
			// For a Menu parent, onAction exits the menu with this button's keyCode as its result.
			this.parent.onAction(this);
			return true;
		}
		return false;
	}
}
