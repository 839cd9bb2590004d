/*
 * Activity that shows the book in one view and reads the font height saved in its preferences
 * before the reader builds its font. Every touch also goes through a gesture detector, which
 * stops, drags and flings the view's scroll position and passes on taps.
 */
package org.fensalin.TishreiGuide;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

public class JewishBook extends Activity {

	MyReader reader;
	MyView view;
	private GestureDetector gestures;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Read before MyReader is created, since its font is built from MyView.FONT_HEIGHT.
	MyView.FONT_HEIGHT=getPreferences(MODE_PRIVATE).getInt("FONT_HEIGHT", MyView.FONT_HEIGHT);

	reader=new MyReader(this);
	view=new MyView(this);
	view.fld=reader.fldTop;
	setContentView(view);
	view.setFocusableInTouchMode(true);
	view.requestFocus();

	gestures=new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
		@Override public boolean onDown(MotionEvent e) {
			view.stopFling();
			return true;
		}
		@Override public boolean onSingleTapUp(MotionEvent e) {
			return view.onSingleTapUp(e);
		}
		@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
			view.sendDistance(dx, dy);
			return true;
		}
		@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
			// The fling stays between 0 and the field's full height minus the view's height; vy is
			// negated, so a swipe upward, which has a negative vy, raises posY.
			int max=Math.max(0, reader.fldTop.fldHeightAll-view.getHeight());
			view.mScroller=new Scroller(JewishBook.this);
			view.mScroller.fling(0, view.posY, 0, (int) -vy, 0, 0, 0, max);
			view.invalidate();
			return true;
		}
	});
}

@Override
protected void onPause() {
	super.onPause();
	getPreferences(MODE_PRIVATE).edit().putInt("FONT_HEIGHT", MyView.FONT_HEIGHT).apply();
}

@Override
public boolean dispatchTouchEvent(MotionEvent e) {
	gestures.onTouchEvent(e);	// window coordinates
	return super.dispatchTouchEvent(e);
}

}
