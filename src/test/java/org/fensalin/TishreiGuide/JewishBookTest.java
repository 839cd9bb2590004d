/*
 * Robolectric tests that drive the activity with keys and touches and check the buffer text, the
 * scroll position and the drawn pixels. Each test starts with a 48-pixel line and a first drawing.
 * tap draws the screen before touching, and openDay moves the reader to a given Hebrew date.
 */
package org.fensalin.TishreiGuide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.icu.util.Calendar;
import android.icu.util.HebrewCalendar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JewishBookTest {

	private ActivityController<JewishBook> ctl;
	private JewishBook a;
	private long time=1000;

@Before
public void start() {
	// Set before the activity starts, since onCreate falls back to this value when no height was
	// saved.
	MyView.FONT_HEIGHT=48;
	ctl=Robolectric.buildActivity(JewishBook.class).setup();
	a=ctl.get();
	screen();
}

private Bitmap screen() {
	View decor=a.getWindow().getDecorView();
	Bitmap bmp=Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
	decor.draw(new Canvas(bmp));
	return bmp;
}

private String text() {
	StringBuilder s=new StringBuilder();
	for (byte b : a.reader.fldTop.buffer)
		if (b!=0) s.append((char) (b & 0x7F));
	return s.toString();
}

private static String titles(int from, int to) {
	String s="";
	for (int i=from; i<=to; ++i) s+="Tehillim "+i+"\n";
	return s;
}

private void key(int code, int meta) {
	a.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0, meta));
	a.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, code, 0, meta));
}

private void touch(int action, long down, int viewY) {
	Rect r=new Rect();
	a.view.getGlobalVisibleRect(r);
	// y is offset by the view's top, because the detector gets window coordinates.
	a.dispatchTouchEvent(MotionEvent.obtain(down, time, action, 10, r.top+viewY, 0));
}

private void tap(int viewY) {
	screen();		// as the user saw it
	time+=1000;
	touch(MotionEvent.ACTION_DOWN, time, viewY);
	time+=50;
	touch(MotionEvent.ACTION_UP, time-50, viewY);
}

private void openDay(int year, int month, int day) {
	int jd=new HebrewCalendar(year, month, day).get(Calendar.JULIAN_DAY);
	// Turns the Hebrew date's Julian day into a day offset from today for InitDay.
	a.reader.InitDay(jd-(int) LocalDate.now().toEpochDay()-2440588);
	a.reader.adjustResource();
}

@Test
public void startsOnTodaysLessonWithDateStrip() throws Exception {
	Bitmap bmp=screen();
	try (FileOutputStream out=new FileOutputStream("target/screen.png")) {
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
	}
	Rect r=new Rect();
	a.view.getGlobalVisibleRect(r);
	assertTrue(a.view.isFocused());
	assertTrue(text().startsWith("Tehillim "));
	assertTrue(a.reader.fldTop.buffer[0]<0);		// chapters joined: a lesson
	// The strip's colour at the view's bottom and the white background at its middle.
	assertEquals(0xff87CEFA, bmp.getPixel(2, r.bottom-2));	// the date strip
	assertEquals(Color.WHITE, bmp.getPixel(2, r.centerY()));
}

@Test
public void lessonsFollowTheHebrewDate() {
	String today=text();
	openDay(5787, HebrewCalendar.ELUL, 5);
	assertEquals(titles(29, 34)+titles(13, 15), text());
	openDay(5788, HebrewCalendar.TISHRI, 10);
	assertEquals(titles(55, 59), text());
	openDay(5787, HebrewCalendar.ELUL, 29);		// days 29 and 30 together
	assertEquals("Tehillim 140\n"+titles(141, 150)+titles(85, 87), text());
	// H brings back today's lesson.
	key(KeyEvent.KEYCODE_H, 0);
	assertEquals(today, text());

	hc h=new hc();
	h.abs2hebrew((int) LocalDate.of(2027, 9, 26).toEpochDay()+719163);
	assertEquals("כ״ד באלול תשפ״ז", h.hebrewDateToStr(true));
	assertEquals("24 Elul 5787", h.hebrewDateToStr(false));
}

@Test
public void keysScroll() {
	openDay(5787, HebrewCalendar.ELUL, 29);		// 14 lines + strip: max posY 720-414
	key(KeyEvent.KEYCODE_DPAD_DOWN, 0);
	// Down scrolls by one 48-pixel line.
	assertEquals(48, a.view.posY);
	key(KeyEvent.KEYCODE_SPACE, 0);
	// Space pages down but is clamped at the bottom; Up then goes back one line, to 258.
	assertEquals(306, a.view.posY);
	key(KeyEvent.KEYCODE_DPAD_UP, 0);
	assertEquals(258, a.view.posY);
	key(KeyEvent.KEYCODE_SPACE, KeyEvent.META_SHIFT_ON);
	assertEquals(0, a.view.posY);
	key(KeyEvent.KEYCODE_B, 0);
	assertEquals(306, a.view.posY);
	key(KeyEvent.KEYCODE_T, 0);
	assertEquals(0, a.view.posY);
	key(KeyEvent.KEYCODE_B, 0);
	key(KeyEvent.KEYCODE_DPAD_CENTER, 0);
	assertEquals(0, a.view.posY);
}

@Test
public void touchPagesDragsAndFlings() {
	openDay(5787, HebrewCalendar.ELUL, 29);
	// A tap at 350 pages down to the bottom, and one at 50 pages back to the top.
	tap(350);
	assertEquals(306, a.view.posY);
	tap(50);
	assertEquals(0, a.view.posY);

	long down=time+=1000;		// a slow drag of 50
	touch(MotionEvent.ACTION_DOWN, down, 300);
	time+=1000;
	touch(MotionEvent.ACTION_MOVE, down, 250);
	time+=1000;
	touch(MotionEvent.ACTION_MOVE, down, 250);
	touch(MotionEvent.ACTION_UP, down, 250);
	// Moving 50 pixels over two seconds scrolls by exactly that and starts no fling.
	assertEquals(50, a.view.posY);
	assertNull(a.view.mScroller);

	down=time+=1000;		// a fast one flings
	// Moving 50 pixels every 10 ms is fast enough that lifting the finger starts a Scroller.
	for (int y=350; y>=200; y-=50, time+=10)
		touch(y==350 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, down, y);
	touch(MotionEvent.ACTION_UP, down, 200);
	assertNotNull(a.view.mScroller);
	int pos=a.view.posY;
	screen();
	assertTrue(a.view.posY>pos);		// glides
	tap(350);		// stops it, and pages nothing
	assertNull(a.view.mScroller);
	assertTrue(a.view.posY<306);
}

@Test
public void nextAndPrevious() {
	openDay(5787, HebrewCalendar.ELUL, 5);
	key(KeyEvent.KEYCODE_N, 0);
	// N on a day lesson opens the next day's lesson; Left returns to it.
	assertEquals(titles(35, 38)+titles(16, 18), text());
	key(KeyEvent.KEYCODE_DPAD_LEFT, 0);
	assertEquals(titles(29, 34)+titles(13, 15), text());

	// Numbered resources step by one: Right from 152 opens 153, N stays there, and P returns to
	// 152.
	a.reader.setResID(152);
	key(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
	assertTrue(text().contains("#151 Tehillim 150"));
	key(KeyEvent.KEYCODE_N, 0);		// 153 is the last
	assertTrue(text().contains("#151 Tehillim 150"));
	key(KeyEvent.KEYCODE_P, 0);
	assertTrue(text().contains("#153 More"));
}

@Test
public void linksAndBack() {
	a.reader.setResID(153);
	tap(5*48+24);		// Back, with nothing to return to
	assertTrue(text().contains("#151 Tehillim 150"));

	a.reader.setResID(152);
	key(KeyEvent.KEYCODE_B, 0);
	assertEquals(210, a.view.posY);
	tap(10*48+24-210);		// More
	assertTrue(text().contains("#151 Tehillim 150"));
	assertEquals(0, a.view.posY);
	tap(5*48+24);		// Back
	assertTrue(text().contains("#153 More"));
	assertEquals(210, a.view.posY);
}

@Test
public void randomOpensAResource() {
	key(KeyEvent.KEYCODE_R, 0);
	// The first byte has no 0x80 bit, unlike a lesson's.
	assertTrue(a.reader.fldTop.buffer[0]>0);		// no lesson
	assertTrue(a.reader.fldTop.linesCount>0);
}

@Test
public void fontSizeIsUsedFromTheNextStart() {
	key(KeyEvent.KEYCODE_F, 0);
	shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);	// 24
	// Pausing stores the chosen height, and the new activity reads it back even though the field
	// was reset to 48.
	ctl.pause().stop().destroy();

	MyView.FONT_HEIGHT=48;
	ctl=Robolectric.buildActivity(JewishBook.class).setup();
	a=ctl.get();
	screen();
	assertEquals(24, MyView.FONT_HEIGHT);
	// The total height is the lines plus a strip of one 24-pixel line.
	assertEquals((a.reader.fldTop.linesCount+1)*24, a.reader.fldTop.fldHeightAll);
}

@Test
public void fieldLayout() {
	MyFont font=new MyFont(48);
	CustomField f=new CustomField(font, new ShowDate(font, 320, 400));
	f.setBuffer("Blessed is the man who walks not in the counsel of the wicked, nor stands in the way of sinners".getBytes());
	f.sizeChanged(0, 0, 320);
	int wide=f.linesCount;
	int off=f.CustomFldPosToOffset(2*48);
	// Narrowing from 320 to 200 wraps the text into more lines, and the offset that began the
	// third line is then found again inside one line.
	f.sizeChanged(0, 0, 200);
	assertTrue(wide>1 && f.linesCount>wide);
	int pos=f.CustomFldOffsetToPos(off);		// the line that holds off
	assertTrue(f.CustomFldPosToOffset(pos)<=off && f.CustomFldPosToOffset(pos+48)>off);

	f.setBuffer("Text\n#152 Contents\n".getBytes());
	assertEquals(0, f.CustomFldIsButton(10, 5));
	assertEquals(152, f.CustomFldIsButton(10, 48+5));
	assertEquals(0, f.CustomFldIsButton(10, -5));

	f.setBuffer(new byte[] {'a', 'b', (byte) ('c' | 0x80), 'd', 0, 'e'});
	// 'c' with bit 0x80 starts a second paragraph and the 0 ends the text, so "ab" and "cd" are
	// the lines and 'e' is ignored.
	assertEquals(2, f.linesCount);
	assertEquals(2, f.CustomFldPosToOffset(48));
}

}
