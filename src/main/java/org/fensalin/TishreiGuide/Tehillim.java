/*
 * Builds the text for a lesson resource id. Ids with the LESSON_IS_DAY bit have their low bits
 * mapped to a range of consecutive chapter numbers, and Elul or Tishrei flags add three more. Each
 * chapter is uncompressed, one lezchus_list entry is added, and everything is joined into a single
 * buffer with paragraph marks. lesson_count is state shared across these steps, so
 * tehillim_get_list must run before my_strdup_CustomFldBufferList. Other ids are uncompressed
 * directly.
 */
package org.fensalin.TishreiGuide;

import android.content.res.AssetManager;

import java.util.Random;

public class Tehillim {
	
private byte[][] list;
private int lesson_count;
	
/**
 * Entries off-1 and off bound a half-open chapter range, so off must be at least 1. For off=1 the
 * chapters are 1 to 9, giving sCount 9.
 */
private static final int tehillim_numbers[]={
	1, 10, 18, 23, 29, 35, 39, 44, 49, 55, 60, 66, 69, 72, 77, 79,
	83, 88, 90, 97, 104, 106, 108, 113, 119, 120, 121, 136, 141, 146, 152,
	141, 152	// DAY_29_AND_30
}
;


    public static final int DAY_29_AND_30= 32;

    public final static int LESSON_IS_DAY = 256;
    public final static int LESSON_IS_MASK = 0x700;
    public final static int LESSON_IS_TISHREI = 0x400;
    public final static int LESSON_IS_ELUL = 0x200;
    
private int[] tehillim_get_list_elul(int n, int [] list) {
int day;
int chapter;
int off=n & ~LESSON_IS_MASK;

	// Tishrei offsets below 10 continue the count as days 30 and up. An Elul offset of
	// DAY_29_AND_30 counts as day 29. With neither flag, the list is returned unchanged.
	if((n & LESSON_IS_TISHREI)!=0 && off<10)
		day=off+29;
	else if((n & LESSON_IS_ELUL)!=0) {
		if (off==DAY_29_AND_30)
			day=29;
		else
			day=off;
	} else
		return list;

	// Three chapters per day: day 2 gives 4, 5 and 6, and Tishrei offset 1 (day 30) gives 88, 89
	// and 90.
	chapter=(day-1)*3+1;
	
	int[] buff = new int[this.lesson_count+3+1];

	int ii, i;
	// lesson_count grows by 3, so the copy loop below still stops at the old count. The zero added
	// last keeps the list terminated.
	lesson_count+=3;
	for (ii=0; ii< lesson_count-3; ++ii)
		buff[ii]=list[ii];
	for ( i = 0; i < 3;++i,++ii,++chapter)
		buff[ii]=chapter;
	buff[ii]=0;
	
	return buff;
}

/*	returns: list of tehillim numbers, terminated by 0
*/
    private int[] tehillim_get_list(int n) {
int i,ii;
int off=n & ~LESSON_IS_MASK;

	int sCount= tehillim_numbers[off]-tehillim_numbers[off-1];
		
	int[] buff=new int[sCount+1];
	if (buff!=null) {
		for (ii=0, i=tehillim_numbers[off-1]; i<tehillim_numbers[off]; ++ii, ++i)
			buff[ii]=i;
		buff[ii]=0;
			
		this.lesson_count=sCount;
		buff=tehillim_get_list_elul(n, buff);
	}
	return buff;
}


private static final char CUSTOM_FIELD_LINES_END_OF_PARAGRAPH='\u0080';

private byte[] my_strdup_CustomFldBufferList() {

	int buffLen = this.lesson_count;

	int ii = 1;
	// One byte is kept for the terminator on top of the summed entry lengths. The scan stops at
	// the first null entry.
	for (int n=0; list[n]!=null; ++n)
		ii += CustomField.StrLen(list[n], 0);

	int lst;
	byte[] result = new byte[ii];
	util.bzero(result, ii);
	
	for (lst=ii=0; list[ii]!=null; ++ii){
	  int next = CustomField.copy(result, lst, list[ii]);
	  // The high-bit mark is ORed into the first byte of each of the first lesson_count - 1
	  // entries copied.
	  if (--buffLen >= 1)
	      result[lst] |= CUSTOM_FIELD_LINES_END_OF_PARAGRAPH;
	  lst = next;
	}
	
	return result;
}

private static final int RESOURCES_FOR_AD = 1;
	
private static final int LEZCHUS_COUNT=14;

private static final byte[][] lezchus_list={
   ("").getBytes()
  ,("").getBytes() 
  ,("").getBytes() 
  ,("").getBytes()
  ,("").getBytes() 
  ,("").getBytes() 
  ,("").getBytes() 
  ,("").getBytes() 
  ,("").getBytes() 
  ,("").getBytes() 
  ,("").getBytes() 
  ,("").getBytes() 
  ,("").getBytes() 
  ,("").getBytes() 
};
    private static final int CustomFldStr_flag = 0;

    public byte[] UnCompressStrFromResourceWithAd(AssetManager am, UnCompress aUC, int resID)
	{
		byte[] ret=null;
		
		if ((resID & LESSON_IS_DAY) != 0){
			 int[] l = tehillim_get_list(resID);
			 if (l != null){
				  // Slots for lesson_count chapters, the one extra entry and the null terminator
				  // that the copy loops stop on.
				  list=new byte[lesson_count+1+RESOURCES_FOR_AD][];
                  if (list!=null) {
                      boolean bad=false;
                      int ii;
					  for (ii=0; l[ii]!=0; ++ii) {
						  list[ii]=aUC.UnCompressStrFromResource(am, l[ii]);
						  // A failed chapter stops the build, and the method then returns null.
						  if (list[ii]==null) {bad=true; break;}
					  }

					  if (!bad) {

                          {
                              Random rnd = new Random();
                              // The sign bit is cleared so that the remainder falls between 0 and
                              // LEZCHUS_COUNT - 1.
                              int ratio = rnd.nextInt() & 0x7FFFFFFF;
                              ratio %= LEZCHUS_COUNT;

                              list[ii] = lezchus_list[ratio];  // random lezchus
                          }
                          list[ii + 1]=null;
						  ret=my_strdup_CustomFldBufferList();
					  }

				  }
			 }
		}
		else
			ret=aUC.UnCompressStrFromResource(am, resID);
		
		return ret;
	}
}
