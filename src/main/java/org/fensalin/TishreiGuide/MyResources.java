/*
 * Build constants; resource_count sets the range of randomResID's ids.
 */
package org.fensalin.TishreiGuide;

class MyResources {

	public static final boolean isDateDriven=true;
	public static final boolean useRandom=true;
	public static final int book_info_flag=1;	// bit 1: the date in Hebrew letters
	public static final int resource_count=153;	// assets 1..153
}
