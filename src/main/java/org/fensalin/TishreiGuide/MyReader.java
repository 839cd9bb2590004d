/*
 * Picks which asset the text field shows. It is either the lesson for a Hebrew date, held as an
 * absolute day count, or a numbered resource. Previous and next step by day or by number. Each
 * accepted choice refills the field's buffer and shows or hides the date strip, and a one-level
 * back slot keeps a resource together with its scroll position.
 */
package org.fensalin.TishreiGuide;

import android.content.Context;
import android.content.res.AssetManager;
import android.icu.util.HebrewCalendar;
import android.util.DisplayMetrics;

import java.time.LocalDate;
import java.util.Random;

class MyReader {

	CustomField fldTop;
	int backResID;
	private int backPosY;
	private int resID;
	private int absDay;
	private AssetManager assets;
	private UnCompress uncompress=new UnCompress();
	private Tehillim tehillim=new Tehillim();
	private ShowDate date;
	private Random random=new Random();

private static final int ABS_DAY_OF_1970_01_01=719163;

MyReader(Context context) {
	DisplayMetrics dm=context.getResources().getDisplayMetrics();
	MyFont font=new MyFont(MyView.FONT_HEIGHT);

	assets=context.getAssets();
	date=new ShowDate(font, dm.widthPixels, dm.heightPixels);
	fldTop=new CustomField(font, date);
	InitDay(0);		// the book is date-driven
	adjustResource();
}

/*	id: a resource, -1 the previous one, -2 the next one;
	a resource that is not there keeps the current screen
*/
public void setResID(int id) {
	if (id<0) {
		int step=(id==-2) ? 1 : -1;
		// Day lessons move the date by one day and open that day's lesson.
		if ((resID & Tehillim.LESSON_IS_DAY)!=0) {
			absDay+=step;
			adjustResource();
			return;
		}
		id=resID+step;
	}
	byte[] b=tehillim.UnCompressStrFromResourceWithAd(assets, uncompress, id);
	// Nothing changes when no bytes come back, as when stepping past the last asset.
	if (b==null) return;

	resID=id;
	fldTop.setBuffer(b);
	date.makeVisible((id & Tehillim.LESSON_IS_DAY)!=0, absDay);
}

public void randomResID() {
	// nextInt(153) gives 0..152, so the ids run from 1 to 153.
	setResID(1+random.nextInt(MyResources.resource_count));
}

/*	the day is today + n
*/
public void InitDay(int n) {
	// 1 January 1970 becomes day 719163, on the scale that hc.abs2hebrew expects.
	absDay=(int) LocalDate.now().toEpochDay()+ABS_DAY_OF_1970_01_01+n;
}

/*	opens the lesson of the day
*/
public void adjustResource() {
	hc h=new hc();
	h.abs2hebrew(absDay);

	int id=Tehillim.LESSON_IS_DAY | h.day;
	// The 29th of a 29-day month opens the combined lesson for days 29 and 30.
	if (h.day==29 && h.daysInMonth==29)
		id=Tehillim.LESSON_IS_DAY | Tehillim.DAY_29_AND_30;
	if (h.month==HebrewCalendar.ELUL)
		id|=Tehillim.LESSON_IS_ELUL;
	else if (h.month==HebrewCalendar.TISHRI)
		id|=Tehillim.LESSON_IS_TISHREI;
	setResID(id);
}

public void saveBackResID(int posY) {
	backResID=resID;
	backPosY=posY;
}

/*	returns: the posY saved with the screen
*/
public int restoreBackResID() {
	setResID(backResID);
	return backPosY;
}

}
