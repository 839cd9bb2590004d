/*
 * Draws a one-line Hebrew date strip, centred along the bottom edge of the canvas. The constructor
 * and sizeChanged place it one font height above the bottom. makeVisible converts an absolute day
 * number through hc into a string and measures it to find the centred x. paint draws a light blue
 * band with blue text, and only while the strip is visible and a font exists.
 */
package org.fensalin.TishreiGuide;

import android.graphics.Canvas;
import android.graphics.Color;

class ShowDate {

	public int height;
	private int width;
	private int x;
	private int y;
	private boolean visible=false;
	private MyFont font;
	private String strDate;
	private boolean hebrewLetters;
	
ShowDate(MyFont fnt, int w, int h) {
	font=fnt;
      hebrewLetters = (MyResources.book_info_flag & 1) != 0;
      height=(font!=null) ? font.height : 0;
      width=w;
      y=h-height;
}
public void sizeChanged(int w, int h) {
	  width=w;
      y=h-height;
}

public void makeVisible( boolean yes, int absDay ){
	visible=yes;
	
	if (visible && font!=null) {
		hc hDate=new hc();
		hDate.abs2hebrew(absDay);
		strDate=hDate.hebrewDateToStr(hebrewLetters);
		
		font.hebGetAdvance(strDate.toCharArray(), 0, strDate.length(), width);
		// The x position is recomputed on each makeVisible, so it is not updated after a width
		// change until the next call.
		x=(width-font.advanceWidth)/2;
	}
}

public void paint(Canvas canvas) {
	if (!visible || font==null) return;
	
	font.setColor(0xff87CEFA);	// light blue
	canvas.drawRect(0, y, width, y+height, font);

	font.setColor(Color.BLUE);
	font.drawTextHeb(
		x, y, 
		strDate.toCharArray(), 0, strDate.length(), 
		canvas);
}

}
