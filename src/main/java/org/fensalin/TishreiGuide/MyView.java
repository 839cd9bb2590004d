/*
 * A ScrollView subclass that draws a text field itself and keeps its own vertical offset, posY,
 * instead of using the container's scroll position. Key presses, taps, drag distances and fling
 * animation all move posY, clamp it to the range from 0 to the field's total height minus the view
 * height, and request a redraw. onDraw then renders the field starting at posY. Line and page
 * steps are measured in FONT_HEIGHT, which a dialog can change. Navigation keys and button taps
 * switch the resource shown through reader.reader and put posY back at the top.
 */
package org.fensalin.TishreiGuide;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.Toast;

public class MyView extends ScrollView {

    /**
     * Pixel offset of the top of the visible window into the field. scrollTo, scroll and
     * sendDistance keep it between 0 and fldHeightAll - getHeight().
     */
    public int posY=0;

    /**
     * When this is 0 or more at the next onDraw, it replaces posY once and is then reset to -1.
     * Its default of 0 means the first draw starts at the top.
     */
    public int forcePosY;

    /**
     * These flags name the arguments of scrollTo(boolean) and scroll(boolean, boolean), so call
     * sites read as words; true means top, up or page.
     */
    public static final boolean scrollToBottom=false;
    public static final boolean scrollToTop=true;
    public static final boolean scrollDown=false;
    public static final boolean scrollUp=true;
    public static final boolean scrollPage=true;
    public static final boolean scrollLine=false;
    /**
     * Static, so it is shared by every instance. It is the line step and the page overlap in
     * scroll(), and the font size dialog writes to it.
     */
    public static int FONT_HEIGHT=48;

    CustomField fld;

    private JewishBook reader;

    /**
     * While this is non-null, computeScroll animates from it. It is cleared when the animation
     * ends, and also by stopFling and onSingleTapUp.
     */
    public Scroller mScroller;

    @Override
    public void computeScroll() {
    	// Each frame moves to the scroller's current Y and invalidates to get another frame;
    	// setting it to null ends the animation.
    	if(mScroller!=null) {
	        // 1. Call computeScrollOffset() to see where we should be
	        boolean stillScrolling = mScroller.computeScrollOffset();
	
	        // 2. Tell the View to move to that position
	        scrollTo(0, mScroller.getCurrY());
	
	        // 3. Decide if we need to scroll more
	        if (stillScrolling) {
	            // 3a. If yes, redraw the screen and do it all over again
	            invalidate();
	        } else {
	            // 3b. If no, assign null to mScroller to indicate that we're no longer scrolling
	            mScroller = null;
	        }
    	} else
    		super.computeScroll();
    }
    
    @Override public void scrollTo(int x, int y) {
    	super.scrollTo(x,y);
    	
        // Besides the real scroll, posY is synced and clamped. With fldHeightAll 2000 and height
        // 800, max is 1200: y=1500 gives 1200 and y=-10 gives 0. If the field is shorter than the
        // view, max is negative and the second check leaves 0.
        int max=reader.reader.fldTop.fldHeightAll - this.getHeight();
        posY=(y>max)?max:y;
        if(posY<0) posY=0;
    }

    public MyView(JewishBook reader) {
        // The host activity serves as the Context. The key listener is installed so that D-pad
        // keys reach keyListener.
        super(reader);
        this.reader=reader;

        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(false);

        setOnKeyListener( keyListener );
        setVerticalScrollBarEnabled(true);
        setBackgroundColor(Color.WHITE);
        setClickable(true);

    }

    /**
     * Drawn in place of content when no field is attached: a yellow fill crossed by two red
     * diagonals.
     */
    private void onDrawError(Canvas canvas)
    {
      Paint paint = new Paint();
      int x2 = getWidth(); 
      int y2 = getHeight(); 

      paint.setColor(Color.YELLOW);
      canvas.drawPaint(paint);
      paint.setColor(Color.RED);
      canvas.drawLine(0, 0, x2, y2, paint);
      canvas.drawLine(x2, 0, 0, y2, paint);
    }
    
	public void onDraw(Canvas canvas)
	{
	    if (fld == null)
	    {
	      onDrawError(canvas);
	      return;
	    }

	    // A field with a buffer but no line data is laid out again for the current width. posY is
	    // turned into a text offset first and back afterwards, so the same text stays at the top.
	    // Only the upper bound is reapplied here.
	    if (fld.linesCount <= 0){
	      if (fld.buffer != null){
	        int x=getWidth();
	        if (x != fld.fldWidth){
	          // need to create lines info
	          int offset=this.fld.CustomFldPosToOffset(this.posY);
	          this.fld.sizeChanged(0, 0, x);
		      this.posY=this.fld.CustomFldOffsetToPos(offset);

	        int max=reader.reader.fldTop.fldHeightAll - this.getHeight();
	          if (this.posY>max) {
	        	  this.posY=max;
	          }
	        }
	      }
	    }
	    
	    if (forcePosY>=0) {
	    	posY=forcePosY;
	    	forcePosY=-1;
	    }
	    
	    // The field is drawn from posY over exactly the visible height.
	    fld.drawField(canvas, posY, this.getHeight());
	}
	
    public void scrollTo(boolean top) {
        // Only posY changes here; super.scrollTo is not called. postInvalidate schedules the
        // redraw that shows the new offset.
        posY=top ? 0:reader.reader.fldTop.fldHeightAll-this.getHeight() ;
        if(posY<0) posY=0;

        this.postInvalidate();
    }

    public void scroll(boolean page, boolean up) {

    	// A page is the view height less one FONT_HEIGHT, so one line stays visible across the
    	// jump. With height 800 and FONT_HEIGHT 48, dy is 752.
    	int dy=page? this.getHeight()-FONT_HEIGHT : 0;

         if (page){
         	if (up)
         		posY-=dy;
         	else
         		posY+=dy;
         }
         else{
         	if (up)
         		posY-=FONT_HEIGHT;
         	else
         		posY+=FONT_HEIGHT;
         }

        int max=reader.reader.fldTop.fldHeightAll - this.getHeight();
        if (posY> max) posY= max;
        if (posY<0) posY=0;

        this.postInvalidate();
    }

    // find or closest lower
    private int lookupItems(CharSequence[] items, int val)
    {
		// The scan runs from last to first. An exact match wins at once; otherwise every greater
		// value overwrites selected, so it ends on the lowest index holding a greater value. If
		// nothing matches, it stays 0. For the sorted list below, val 45 gives index 5 ("48") and
		// val 100 gives 0.
		int selected=0;
		int i;
        for (i=items.length-1; i>=0; --i){
            int n=Integer.parseInt(items[i].toString());
            if (n == val) {
            	selected=i;		// found
            	break;
            }
            else if (n>val) {
            	selected=i;		// lowest greater
            }
        }
        return selected;
    }

    public void popDialogFontSize() {
        final CharSequence[] items = {
                 "16"
                ,"24"
                ,"32"
                ,"38"
                ,"42"
                , "48"
                ,"50"
                ,"52"
                ,"54"
                ,"56"
                ,"58"
                ,"60"
                ,"64"
                ,"68"
                ,"72"
                };

        AlertDialog.Builder builder = new AlertDialog.Builder(reader);

        // The current FONT_HEIGHT is preselected, or the next larger size when it is not listed.
        int selected=lookupItems(items, FONT_HEIGHT);
        
        builder.setTitle("Choose font size")
                        .setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                	// The change takes effect at once for scroll steps. The toast
                                	// speaks of the next launch, which suggests the drawn font is
                                	// set up elsewhere.
                                	FONT_HEIGHT=Integer.parseInt(items[item].toString());

                                	Toast.
                                	makeText(reader, "Next time you use this App, the size will be " + items[item], Toast.LENGTH_LONG).show();

                                    dialog.dismiss();
                                }
                        });
        builder.show();
    }
    
    private View.OnKeyListener keyListener = new View.OnKeyListener()
    {
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        // Keys act only on release, and every other action is passed on unhandled. Handled keys
        // return true and trigger a redraw.
        if (event.getAction() != KeyEvent.ACTION_UP) return false;
        boolean done=true;
        
        switch( keyCode )
        {
        case KeyEvent.KEYCODE_DPAD_DOWN:
            scroll(MyView.scrollLine, MyView.scrollDown);
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
        	scroll(MyView.scrollLine, MyView.scrollUp);
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            // -1 and -2 are passed to setResID as previous/next flags, and posY restarts at the
            // top of the new content.
            reader.reader.setResID(-1);	// resource used only as a flag	
            MyView.this.posY=0;
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            reader.reader.setResID(-2);	// resource used only as a flag	
            MyView.this.posY=0;
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            MyView.this.posY=0;
            break;
        default:
        	done=false;
        }
        if (done)
        MyView.this.postInvalidate();
        
        return done;
      }
    };

    /**
     * Letter, space and enter keys are mapped to navigation, and unknown keys fall through to
     * ScrollView. R and H act only when MyResources enables random or date-driven content.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean done=true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_B:
            scrollTo(scrollToBottom);
            break;
        case KeyEvent.KEYCODE_F:
        	popDialogFontSize();
        	break;
        case KeyEvent.KEYCODE_SPACE:
            // Shift+Space pages up, and plain Space pages down.
            if (event.isShiftPressed())
            	scroll(scrollPage, scrollUp);
            else
                scroll(scrollPage, scrollDown);
            break;
        case KeyEvent.KEYCODE_N:
            reader.reader.setResID(-2);
            scrollTo(scrollToTop);
            break;
        case KeyEvent.KEYCODE_P:
        {
            reader.reader.setResID(-1);
            scrollTo(scrollToTop);
        }
            break;

        case KeyEvent.KEYCODE_R:
            if (MyResources.useRandom) {
                reader.reader.randomResID();
                scrollTo(scrollToTop);
            }
            break;

        case KeyEvent.KEYCODE_H:
            if (MyResources.isDateDriven) {
                reader.reader.InitDay(0);
                reader.reader.adjustResource();
                scrollTo(scrollToTop);
            }
            break;

        case KeyEvent.KEYCODE_ENTER:
            // Enter prefers the date-driven reset and falls back to a random resource only when
            // dates are not used.
            if (MyResources.isDateDriven) {
                reader.reader.InitDay(0);
                reader.reader.adjustResource();
                scrollTo(scrollToTop);
            }
            else if (MyResources.useRandom) {
                reader.reader.randomResID();
                scrollTo(scrollToTop);
            }
            break;

        case KeyEvent.KEYCODE_T:
            scrollTo(scrollToTop);
            break;
        default:
        	done=super.onKeyUp(keyCode, event);
        }
        
        return done;
    }


    /**
     * A positive diffY moves further into the text. The result is clamped like the other scroll
     * paths and then redrawn.
     */
    public void sendDistance(float diffX, float diffY) {
    	this.posY+=(int)diffY;
        int max=reader.reader.fldTop.fldHeightAll - this.getHeight();
        if (this.posY>max) this.posY=max;
        if (this.posY<0) this.posY=0;
        this.postInvalidate();
    }

    /**
     * Records that a fling was cut short, so the next tap is used up and is not taken as a button
     * or page tap.
     */
    private boolean stoppedFling=false;
    
    public void stopFling () {
    	if(mScroller!=null) {					// stop fling
    		mScroller=null;
    		stoppedFling=true;
    	}
    }
    
    public boolean onSingleTapUp(MotionEvent event) {
        // The first tap after a fling only stops it.
        if(mScroller!=null || stoppedFling) {					// stop fling
        	mScroller=null;
        	stoppedFling=false;
        	return true;
        }
        Rect r=new Rect();
        // The tap is made view-relative by subtracting the view's global visible origin, which is
        // the form the button lookup needs.
        this.getGlobalVisibleRect(r);
			float y=event.getY();
			float x=event.getX();
			int id=reader.reader.fldTop. CustomFldIsButton((int) x-r.left, (int) y-r.top);
				if (id != 0){
					// For any other button id, the current posY is saved for a later back jump,
					// the new resource is loaded, and the view starts at the top.
					if (id != 0x3FFF){	// go back to specific screen
						reader.reader.saveBackResID(this.posY);
						reader.reader.setResID(id);
						this.posY=0;
					}
					else {			// go back one screen
						// With no saved screen, the tap is reported unhandled and no redraw is
						// requested.
						if (reader.reader.backResID <= 0)
							return false;
						this.posY=reader.reader.restoreBackResID();
					}
				}
				else {
					// Both values are in screen coordinates, so a tap above the view's centre
					// pages up and one below pages down.
					if(event.getRawY()<r.centerY())
						scroll(scrollPage, scrollUp);
					else
						scroll(scrollPage, scrollDown);
				}

		this.postInvalidate();
		return false;
    }
}
