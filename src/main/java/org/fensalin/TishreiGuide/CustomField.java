/*
 * Lays out a 7-bit byte buffer as right-aligned lines of a set width and draws the visible ones
 * above a date strip. setBuffer stores the text, and once a width is known sizeChanged splits it
 * into paragraphs. layoutParagraph then wraps each paragraph at spaces, and addLine records each
 * line in the flat lines table. drawField keeps the posY it drew at, so CustomFldIsButton maps a
 * tap on the view to the same line.
 */
package org.fensalin.TishreiGuide;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.Arrays;

/*	buffer: 7-bit text ending at a 0 or the array's end; a \n or a byte with
	bit 0x80 starts a paragraph; a paragraph "#<id> <label>" is a button
*/
class CustomField {

	public byte[] buffer;
	public int linesCount;
	public int fldWidth;
	public int fldHeightAll;

	private MyFont font;
	private ShowDate date;
	private char[] text;
	private int[] lines=new int[0];	// per line: offset, length, button id
	private int posY;				// of the last drawing

private static final int BUTTON_COLOR=0xff0000c0;

CustomField(MyFont fnt, ShowDate dt) {
	font=fnt;
	date=dt;
}

public static int StrLen(byte[] b, int off) {
	int i=off;
	while (i<b.length && b[i]!=0) ++i;
	return i-off;
}

/*	returns: the offset after the copy
*/
public static int copy(byte[] dst, int off, byte[] src) {
	int len=StrLen(src, 0);
	System.arraycopy(src, 0, dst, off, len);
	return off+len;
}

public void setBuffer(byte[] b) {
	buffer=b;
	linesCount=0;
	// Lines are laid out only once a width is known; until the first sizeChanged the buffer has no
	// lines.
	if (fldWidth>0) sizeChanged(0, 0, fldWidth);
}

private void addLine(int off, int len, int id) {
	// Grows the table of three ints per line from 0 to 48 ints (16 lines), then to 144, 336 and so
	// on.
	if (3*linesCount+3>lines.length) lines=Arrays.copyOf(lines, 2*lines.length+48);
	lines[3*linesCount]=off;
	lines[3*linesCount+1]=len;
	lines[3*linesCount+2]=id;
	++linesCount;
}

private void layoutParagraph(int p, int q) {
	int id=0;
	// A leading # with digits gives the paragraph's button id, so "#152 Contents" yields 152 with
	// "Contents" as its text.
	if (p<q && text[p]=='#') {
		for (++p; p<q && text[p]>='0' && text[p]<='9'; ++p)
			id=id*10+text[p]-'0';
		if (p<q && text[p]==' ') ++p;
	}
	// A do loop, so an empty paragraph, as between two \n, still takes one empty line.
	do {
		int n=(p<q) ? font.hebGetAdvance(text, p, q-p, fldWidth) : 0;
		// text[p+n] is the first char that doesn't fit, so a space there breaks exactly at the
		// width; a word wider than the line is cut, at least one char per line.
		if (p+n<q) {			// break at the last space that fits
			int sp=p+n;
			while (sp>p && text[sp]!=' ') --sp;
			if (sp>p) n=sp-p;
			else if (n==0) n=1;
		}
		addLine(p, n, id);
		for (p+=n; p<q && text[p]==' '; ++p)
			;
	} while (p<q);
}

public void sizeChanged(int x, int y, int width) {
	int end=StrLen(buffer, 0);
	fldWidth=width;
	linesCount=0;
	text=new char[end];
	for (int i=0; i<end; ++i)
		text[i]=(char) (buffer[i] & 0x7F);

	for (int p=0; p<end; ) {
		int q=p;
		// A paragraph runs to a \n or to a byte with bit 0x80 other than its own first, so
		// {'a','b','c'|0x80,'d'} gives "ab" and "cd".
		while (q<end && text[q]!='\n' && (q==p || (buffer[q] & 0x80)==0))
			++q;
		layoutParagraph(p, q);
		p=(q<end && text[q]=='\n') ? q+1 : q;
	}
	fldHeightAll=linesCount*font.height + date.height;
}

public int CustomFldPosToOffset(int pos) {
	// Clamped to the last line; with no lines the index is -1 and the offset 0.
	int line=Math.min(pos/font.height, linesCount-1);
	return (line<0) ? 0 : lines[3*line];
}

public int CustomFldOffsetToPos(int offset) {
	int line=0;
	while (line+1<linesCount && lines[3*(line+1)]<=offset)
		++line;
	return line*font.height;
}

public void drawField(Canvas canvas, int posY, int height) {
	this.posY=posY;
	for (int i=posY/font.height; i<linesCount && i*font.height-posY<height; ++i) {
		int off=lines[3*i], len=lines[3*i+1];
		font.setColor((lines[3*i+2]!=0) ? BUTTON_COLOR : Color.BLACK);
		// Measured again so that advanceWidth holds this line's width for the right alignment.
		font.hebGetAdvance(text, off, len, fldWidth);
		font.drawTextHeb(fldWidth-font.advanceWidth, i*font.height-posY, text, off, len, canvas);	// right-aligned
	}
	date.sizeChanged(fldWidth, height);
	date.paint(canvas);
}

/*	returns: the button id at a point of the view, 0 where none
*/
public int CustomFldIsButton(int x, int y) {
	int line=(y+posY)/font.height;
	return (y>=0 && line<linesCount) ? lines[3*line+2] : 0;
}

}
