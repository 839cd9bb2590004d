/*
 * Converts an absolute day count into a Hebrew month, day and month length with ICU's
 * HebrewCalendar. It then formats that same date in Hebrew letters or in English.
 */
package org.fensalin.TishreiGuide;

import android.icu.text.DateFormat;
import android.icu.util.Calendar;
import android.icu.util.HebrewCalendar;

import java.util.Locale;

class hc {

	public int month;		// HebrewCalendar.TISHRI .. ELUL
	public int day;
	public int daysInMonth;
	private HebrewCalendar cal=new HebrewCalendar();

private static final int JULIAN_DAY_OF_ABS_0=1721425;

/*	absDay: 1 is 1 January of year 1, Gregorian
*/
public void abs2hebrew(int absDay) {
	// Cleared first, so that no field left from an earlier date competes with the Julian day.
	cal.clear();
	cal.set(Calendar.JULIAN_DAY, absDay+JULIAN_DAY_OF_ABS_0);
	month=cal.get(Calendar.MONTH);
	day=cal.get(Calendar.DAY_OF_MONTH);
	daysInMonth=cal.getActualMaximum(Calendar.DAY_OF_MONTH);
}

public String hebrewDateToStr(boolean hebrewLetters) {
	Locale loc=new Locale(hebrewLetters ? "he" : "en");
	return DateFormat.getDateInstance(cal, DateFormat.LONG, loc).format(cal.getTime());
}

}
