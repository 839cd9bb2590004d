/*
 * Paint that measures and draws ranges of chars for a given line height. hebGetAdvance leaves the
 * measured width in advanceWidth, and right alignment reads it on the next call.
 */
package org.fensalin.TishreiGuide;

import android.graphics.Canvas;
import android.graphics.Paint;

class MyFont extends Paint {

	public int height;		// line height
	public int advanceWidth;
	private float[] measured=new float[1];

MyFont(int h) {
	super(Paint.ANTI_ALIAS_FLAG);
	height=h;
	// The text takes four fifths of the line, so a height of 48 gives a text size of 38.
	setTextSize(h*4/5);
}

/*	returns: how many chars fit in maxWidth; advanceWidth is their width
*/
public int hebGetAdvance(char[] chars, int off, int len, int maxWidth) {
	int n=breakText(chars, off, len, maxWidth, measured);
	advanceWidth=(int) measured[0];
	return n;
}

/*	y is the line's top
*/
public void drawTextHeb(int x, int y, char[] chars, int off, int len, Canvas canvas) {
	canvas.drawText(chars, off, len, x, y-ascent(), this);
}

}
