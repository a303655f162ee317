/*
 * Draws a scaled side view of a two-pulley belt drive on an Android canvas and flags design
 * problems as red text under the drawing. Callers pass in the center distance, both pulley
 * diameters, the belt id and the datum diameters through the setters, and the view then paints in
 * onDraw. The same drw routine is used by saveToPng to render into a bitmap file. Each draw pass
 * resets the warning state, then checks for overlap and the recommended spacing. It checks
 * standard pulley sizes against the PulleysDiameters table through DatabaseHelper, then picks one
 * of three layouts by which pulley is larger.
 */
package ini.ptCalc;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawingViewDrive extends View {

	/**
	 * A five-decimal approximation, used both to turn the acos result into degrees and to turn
	 * degrees back into radians for the tangent points.
	 */
	private static final Double PI = 3.14159;
	/**
	 * Center distance and the two pulley diameters are in one shared design unit; drw rescales all
	 * three by the same ratio, so their units must match.
	 */
	private Float centerdist;
	private Float driver;
	private Float driven;
	/**
	 * Used only with a datum diameter in the PulleysDiameters lookup that decides whether a pulley
	 * is standard.
	 */
	private int beltid;	
	private Double driverbaza;	//datum diameter pulley	
	private Double drivenbaza;	//datum diameter pulley
	private String msg = "";
	/**
	 * collide, colCD and msg are recomputed at the start of every drw call, so warnings from an
	 * earlier draw never carry over.
	 */
	private Boolean collide = false;
	private int colCD = Color.rgb(102, 102, 102);
	/**
	 * Larger of the two diameters, written by drw and read by setDrawingViewSize; it stays 0.0
	 * until the first draw.
	 */
	private Double maxdiam = 0.0;	
	private DatabaseHelper db;			
	/**
	 * Drawing width in pixels, 93% of the display width, fixed when the view is constructed and
	 * never updated afterwards.
	 */
	private int wdth = 0;
	
	public DrawingViewDrive(Context context) {
		super(context);
		// No setter can have run yet, so the design fields are still null here and
		// setDrawingViewSize takes its fallback height of half the display width plus 40.
		this.wdth = setDrawingViewSize();
		db = new DatabaseHelper(context);
	}

	public DrawingViewDrive(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.wdth = setDrawingViewSize();
		db = new DatabaseHelper(context);
	}

	public DrawingViewDrive(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.wdth = setDrawingViewSize();
		db = new DatabaseHelper(context);
	}	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is painted until centerdist, driver and driven have all been set, because drw
		// returns early while any of them is null.
		drw(canvas);
	}
	
	/*method helper that can be called from any object and send parameters to this object
	 */
	public void setCenterdist(Float centerdist){
		// These setters only store values and do not call invalidate, so the drawing reflects them
		// on the next onDraw.
		this.centerdist = centerdist;
	}
	
	public void setDriver(Float driver){
		this.driver = driver;
	}
	
	public void setDriven(Float driven){
		this.driven = driven;
	}
	
	public void setBeltid(int beltid){
		this.beltid = beltid;
	}
	
	public void setDriverbaza(Double baza){
		this.driverbaza = baza;
	}
	
	public void setDrivenbaza(Double baza){
		this.drivenbaza = baza;
	}
	
	/*set view minimum width and height*/
	private int setDrawingViewSize(){
		// Display.getWidth gives the full display width in pixels, not the width the parent layout
		// offers this view.
		Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int dWidth = display.getWidth();
		
		setMinimumWidth((int)(dWidth * .93));
		
		// The scaled height is twice the largest diameter times the same pixel-per-unit ratio that
		// drw uses, leaving room above and below the pulleys.
		if((centerdist != null) && (driver != null) && (driven != null)){
			setMinimumHeight((int)(2 * maxdiam * (dWidth / (centerdist + driver / 2 + driven / 2))));
		}else{
			setMinimumHeight(dWidth/2 + 40);
		}	
		
		// The return value is the same 93% width set as the minimum width, and drw uses it as its
		// horizontal drawing extent.
		return (int)(dWidth * .93);
	}	
	
	/*-----------------------------------------------------------------------------------------------
	 * draw belt drive on canvas
	 *-----------------------------------------------------------------------------------------------*/	
	private void drw(Canvas canvas){	
		// Without all three design values no scale can be computed, so nothing is drawn and no
		// warnings appear.
		if((centerdist == null) || (driver == null) || (driven == null)) return;
		
		this.msg = ""; collide = false; colCD = Color.rgb(102, 102, 102);
		
		/*check for collision*/
		if(centerdist <= (driver + driven) / 2){			
			// The pulleys touch or overlap when the center distance is at most the sum of the two
			// radii. For example, with diameters 100 and 200, any distance of 150 or less counts
			// as a collision.
			this.msg += getResources().getString(R.string.msg_129);	//collision
			collide = true;
		}								
		
		// Dmin and Dmax order the diameters so the range and maxdiam do not depend on which pulley
		// is the driver.
		Double Dmin = (double)Math.min(driver, driven);
		Double Dmax = (double)Math.max(driver, driven);
		
		/*check recommended centerdistance*/
		Double CDmin = 0.7 * (Dmax + Dmin);
		// The recommended center distance runs from 0.7 to 2 times the diameter sum. For 100 and
		// 200 that is 210 to 600, and a distance outside it turns the center line red and adds a
		// warning only when there is no collision.
		Double CDmax = 2 * (Dmax + Dmin);
		
		/*get max pulley diameter*/
		maxdiam = Dmax;
		
		if(centerdist < CDmin){
			if(!collide){
				this.msg += getResources().getString(R.string.msg_130) + "\n";	//too close 
				colCD = Color.RED;
			}								
		}
		
		if(centerdist > CDmax){
			if(!collide){
				this.msg += getResources().getString(R.string.msg_131) + "\n";	//too long
				colCD = Color.RED;
			}								
		}
		
		// w leaves a 5 px margin on the right, and r maps design units to pixels so the driver's
		// left edge through the driven's right edge fits in w. For example, with w 995, distance
		// 500 and diameters 100 and 200, r is 995 / 650, about 1.53.
		int dWidth = wdth;		
		int w = dWidth - 5;		
		Float r = (float)w / (centerdist + driver / 2 + driven / 2);	//ratio: canvas / design
		// The pulley bottoms sit at 85% of the view height, and the strip below is kept free for
		// the warning lines.
		int h = (int)(getHeight() * .85);								//height (position) of object - make off-set from bottom. 
		// Twice acos of the radius difference over the center distance, in degrees. With 100, 200
		// and 500 the argument is 0.1, acos is 1.4706 rad, and br is about 168.5 degrees, leaving
		// bn about 191.5 for the driven.
		Float br = (float)((Math.acos((driven - driver) / 2 / centerdist) * 360) / PI);	//wrap angle on the driver pulley
		Float bn = 360 - br;															//wrap angle on the driven pulley
		// xr, yr, xn and yn locate the belt tangent points relative to each pulley center, using
		// half the wrap angle. With the example values, cos of 84.26 degrees is 0.1, so xr is 0.1
		// times the driver radius in pixels.
		Float xr = (float)((driver * r / 2) * Math.cos((br * PI / 180) / 2));
		Float yr = (float)((driver * r / 2) * Math.sin((br * PI / 180) / 2));
		Float xn = (float)((driven * r / 2) * Math.cos((br * PI / 180) / 2));
		Float yn = (float)((driven * r / 2) * Math.sin((br * PI / 180) / 2));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.BLUE);
		Path path = new Path();	
		RectF oval;
		Boolean nonStandardPulley = false; 
		String[] pomstr;
		
		// The three branches cover equal, larger driven and larger driver. They differ only in the
		// start angles, the oval positions and the useCenter flag of the first two arcs.
		if(driven.equals(driver)){
			canvas.drawCircle((driver / 2) * r + 1, h - (driven / 2) * r, (driver * r / 2), paint);	//driver
			canvas.drawCircle(w - (driven / 2) * r, h - (driven / 2) * r, (driven * r / 2), paint);	//driven
						
			/*drawing wrap radial parts*/
			paint.setColor(Color.BLACK);
			oval = new RectF();
			oval.left = 1;
			oval.top = h - (driver * r);
			oval.right = oval.left + (driver * r);
			oval.bottom = oval.top + (driver * r);				
			// Android arc angles are clockwise from the positive x axis, so centering br on 180
			// degrees draws the wrap on the driver's outer, left side.
			canvas.drawArc(oval, (360 - br) / 2, br, false, paint);		
			
			oval = new RectF();
			oval.left = w - (driven * r);
			oval.top = h - ((driven / 2 + driver / 2) * r);
			oval.right = oval.left + (driven * r);
			oval.bottom = oval.top + (driven * r);				
			canvas.drawArc(oval, 360 - bn / 2, bn, false, paint);
			
			// Only the driver's datum diameter is looked up here. When it is not in the table, the
			// unwrapped sector is filled red and nonStandardPulley blocks a second red mark for
			// the driven pulley in the same draw.
			if(!isStandardPulley(driverbaza, beltid) && !collide){
				/*drawing non standard pulley*/
				paint.setColor(Color.RED);					
				
				oval = new RectF();
				oval.left = 1;
				oval.top = h - ((driven / 2 + driver / 2) * r);
				oval.right = oval.left + (driver * r);
				oval.bottom = oval.top + (driver * r);										
				canvas.drawArc(oval, (360 + br) / 2, 360 - br, true, paint);				
				
				this.msg += getResources().getString(R.string.msg_132) + "\n";	//non standard
				nonStandardPulley = true;
			}
			
			// When colliding, neither pulley is checked and no non-standard warning is added, so
			// the collision message stands alone.
			if(!isStandardPulley(drivenbaza, beltid) && !collide && !nonStandardPulley){				
				/*drawing non standard pulley*/
				paint.setColor(Color.RED);				
						
				oval = new RectF();
				oval.left = w - (driven * r);
				oval.top = h - (driven * r);
				oval.right = oval.left + (driven * r);
				oval.bottom = oval.top + (driven * r);									
				canvas.drawArc(oval, bn / 2, 360 - bn, true, paint);
				
				this.msg += getResources().getString(R.string.msg_132) + "\n";	//non standard
			}
			
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(1);					
			// The label sits 15 px above the top of an oval placed with the combined
			// half-diameters, roughly over the driver's wrap arc.
			canvas.drawText(getResources().getString(R.string.msg_134), 2, h - ((driven / 2 + driver / 2) * r) + 1 - 15, paint);	//driver wrap angle label
			
			// The driven label may span several lines, each drawn higher than the last. With two
			// lines they sit 20 and 30 px above the driven pulley's top.
			pomstr = getResources().getString(R.string.msg_135).split("\n");
			for(int i = 0; i < pomstr.length; i++){
				canvas.drawText(pomstr[i], w - (driven * r) + 1 + (driven / 2) * r, h - (driven * r) - (pomstr.length - 1 + (i + 1)) * 10, paint);	//driven wrap angle label		
			}
			
			paint.setStyle(Paint.Style.FILL);			
			// The fill is pink on collision and blue otherwise, inset by 2 px so the 3 px outline
			// drawn earlier stays visible.
			if(collide)
				paint.setColor(Color.rgb(253, 203, 202));
			else
				paint.setColor(Color.rgb(158, 191, 227));

			/*drawing circle for pulleys with - 2(stroke width)*/
			canvas.drawCircle((driver / 2) * r + 1, h - (driven / 2) * r, (driver * r / 2) - 2, paint);
			canvas.drawCircle(w - (driven / 2) * r, h - (driven/2) * r, (driven * r / 2) - 2, paint);				

			/*centerdistance line*/			
			paint.setStyle(Paint.Style.STROKE);
			path = new Path();
			path.moveTo((driver / 2) * r - 5, h - (driven * r / 2)); 
			// The center line extends 5 px past each shaft center and uses colCD, so spacing
			// warnings also show as a red line.
			path.lineTo((driver / 2 + centerdist) * r + 5, h - (driven * r / 2));
			path.close();		
					
			paint.setColor(colCD);
			paint.setStrokeWidth(1);				
			canvas.drawPath(path, paint);;						

			/*shafts centerpoints*/
			path = new Path();
			path.moveTo((driver / 2) * r, h - (driven * r / 2) - 5);
			path.lineTo((driver / 2) * r, h - (driven * r / 2) + 5);
			path.close();
			canvas.drawPath(path, paint);

			path = new Path();
			path.moveTo((driver / 2 + centerdist) * r, h - (driven * r / 2) - 5);
			path.lineTo((driver / 2 + centerdist) * r, h - (driven * r / 2) + 5);
			path.close();
			canvas.drawPath(path, paint);	

			paint.setColor(Color.BLACK);				
			// The value is centered horizontally in the gap between the two pulley edges and
			// printed with the unit string appended.
			canvas.drawText(centerdist.toString() + " " + getResources().getString(R.string.msg_3), driver * r + ((w - driver * r - driven * r) / 2), h - ((driven * r / 2 + driver * r / 2) - driver * r / 2) - 1, paint);	//center distance value		
			
			paint.setColor(Color.BLACK);						

			/*drawing belt*/
			paint.setStrokeWidth(3);				
			path = new Path();
			// The two belt strands join the upper and lower tangent points of both pulleys,
			// mirrored about the center line through yr and yn.
			path.moveTo((driver / 2) * r - xr, h - (driven * r / 2) - yr); 
			path.lineTo((driver / 2 + centerdist) * r - xn, h - (driven * r / 2) - yn);
			path.close();
			canvas.drawPath(path, paint);

			path = new Path();
			path.moveTo((driver / 2) * r - xr, h - (driven * r / 2) + yr);
			path.lineTo((driver / 2 + centerdist) * r - xn, h - (driven * r / 2) + yn);
			path.close();
			canvas.drawPath(path, paint);
		}				
		
		/*Driven is larger than driver*/
		if(driven > driver){										
			// The same drawing sequence follows as in the equal-diameter branch, but both wrap
			// arcs are drawn as pie sectors through the pulley centers.
			canvas.drawCircle((driver / 2) * r + 1, h - (driven / 2) * r, (driver * r / 2), paint);	//driver
			canvas.drawCircle(w - (driven / 2) * r, h - (driven / 2) * r, (driven * r / 2), paint);	//driven
						
			/*drawing wrap radial parts*/
			paint.setColor(Color.BLACK);
			oval = new RectF();
			oval.left = 1;
			oval.top = h - ((driven / 2 + driver / 2) * r);
			oval.right = oval.left + (driver * r);
			oval.bottom = oval.top + (driver * r);				
			// With the driven pulley larger, br is under 180 degrees, so the driver's drawn wrap
			// is the smaller arc.
			canvas.drawArc(oval, (360 - br) / 2, br, true, paint);		
			
			oval = new RectF();
			oval.left = w - (driven * r);
			oval.top = h - (driven * r);
			oval.right = oval.left + (driven * r);
			oval.bottom = oval.top + (driven * r);				
			canvas.drawArc(oval, 360 - bn / 2, bn, true, paint);
			
			// The red sector fills the part of the driver not covered by the belt wrap, from the
			// end of the br arc around the other side.
			if(!isStandardPulley(driverbaza, beltid) && !collide){
				/*drawing non standard pulley*/
				paint.setColor(Color.RED);					
				
				oval = new RectF();
				oval.left = 1;
				oval.top = h - ((driven / 2 + driver / 2) * r);
				oval.right = oval.left + (driver * r);
				oval.bottom = oval.top + (driver * r);										
				canvas.drawArc(oval, (360 + br) / 2, 360 - br, true, paint);				
				
				this.msg += getResources().getString(R.string.msg_132) + "\n";	//non standard
				nonStandardPulley = true;
			}
			
			if(!isStandardPulley(drivenbaza, beltid) && !collide && !nonStandardPulley){				
				/*drawing non standard pulley*/
				paint.setColor(Color.RED);				
						
				oval = new RectF();
				oval.left = w - (driven * r);
				oval.top = h - (driven * r);
				oval.right = oval.left + (driven * r);
				oval.bottom = oval.top + (driven * r);									
				canvas.drawArc(oval, bn / 2, 360 - bn, true, paint);
				
				this.msg += getResources().getString(R.string.msg_132) + "\n";	//non standard
			}
			
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(1);					
			canvas.drawText(getResources().getString(R.string.msg_134), 2, h - ((driven / 2 + driver / 2) * r) + 1 - 15, paint);	//driver wrap angle label
			
			pomstr = getResources().getString(R.string.msg_135).split("\n");
			for(int i = 0; i < pomstr.length; i++){
				canvas.drawText(pomstr[i], w - (driven * r) + 1 + (driven / 2) * r, h - (driven * r) - (pomstr.length - 1 + (i + 1)) * 10, paint);	//driven wrap angle label		
			}									
					
			paint.setStyle(Paint.Style.FILL);			
			if(collide)
				paint.setColor(Color.rgb(253, 203, 202));
			else
				paint.setColor(Color.rgb(158, 191, 227));

			/*drawing circle for pulleys with - 2(stroke width)*/
			canvas.drawCircle((driver / 2) * r + 1, h - (driven / 2) * r, (driver * r / 2) - 2, paint);
			canvas.drawCircle(w - (driven / 2) * r, h - (driven/2) * r, (driven * r / 2) - 2, paint);				

			/*centerdistance line*/			
			paint.setStyle(Paint.Style.STROKE);
			path = new Path();
			path.moveTo((driver / 2) * r - 5, h - (driven * r / 2)); 
			path.lineTo((driver / 2 + centerdist) * r + 5, h - (driven * r / 2));
			path.close();		
						
			paint.setColor(colCD);
			paint.setStrokeWidth(1);				
			canvas.drawPath(path, paint);;						

			/*shafts centerpoints*/
			path = new Path();
			path.moveTo((driver / 2) * r, h - (driven * r / 2) - 5);
			path.lineTo((driver / 2) * r, h - (driven * r / 2) + 5);
			path.close();
			canvas.drawPath(path, paint);

			path = new Path();
			path.moveTo((driver / 2 + centerdist) * r, h - (driven * r / 2) - 5);
			path.lineTo((driver / 2 + centerdist) * r, h - (driven * r / 2) + 5);
			path.close();
			canvas.drawPath(path, paint);	

			paint.setColor(Color.BLACK);				
			canvas.drawText(centerdist.toString() + " " + getResources().getString(R.string.msg_3), driver * r + ((w - driver * r - driven * r) / 2), h - ((driven * r / 2 + driver * r / 2) - driver * r / 2) - 1, paint);	//center distance value		
			
			paint.setColor(Color.BLACK);						

			/*drawing belt*/
			paint.setStrokeWidth(3);				
			path = new Path();
			path.moveTo((driver / 2) * r - xr, h - (driven * r / 2) - yr); 
			path.lineTo((driver / 2 + centerdist) * r - xn, h - (driven * r / 2) - yn);
			path.close();
			canvas.drawPath(path, paint);

			path = new Path();
			path.moveTo((driver / 2) * r - xr, h - (driven * r / 2) + yr);
			path.lineTo((driver / 2 + centerdist) * r - xn, h - (driven * r / 2) + yn);
			path.close();
			canvas.drawPath(path, paint);				
		}

		/*Driver is larger than driven*/
		if(driven < driver){										
			// When the driver is larger, the acos argument is negative and br exceeds 180, so the
			// same formulas give the driver the larger wrap.
			canvas.drawCircle((driver / 2) * r + 1, h - (driven / 2) * r, (driver * r / 2), paint);	//driver
			canvas.drawCircle(w - (driven / 2) * r, h - (driven / 2) * r, (driven * r / 2), paint);	//driven					
			
			/*drawing wrap radial parts*/
			paint.setColor(Color.BLACK);
			oval = new RectF();
			oval.left = 1;
			oval.top = h - ((driven / 2 + driver / 2) * r);
			oval.right = oval.left + (driver * r);
			oval.bottom = oval.top + (driver * r);				
			canvas.drawArc(oval, (360 - br) / 2, br, true, paint);		
			
			oval = new RectF();
			oval.left = w - (driven * r);
			oval.top = h - (driven * r);
			oval.right = oval.left + (driven * r);
			oval.bottom = oval.top + (driven * r);				
			canvas.drawArc(oval, 360 - bn / 2, bn, true, paint);
			
			// The order of the two checks gives the driver precedence, so at most one pulley is
			// marked non-standard in each draw.
			if(!isStandardPulley(driverbaza, beltid) && !collide){
				/*drawing non standard pulley*/
				paint.setColor(Color.RED);					
				
				oval = new RectF();
				oval.left = 1;
				oval.top = h - ((driven / 2 + driver / 2) * r);
				oval.right = oval.left + (driver * r);
				oval.bottom = oval.top + (driver * r);										
				canvas.drawArc(oval, (360 + br) / 2, 360 - br, true, paint);				
				
				this.msg += getResources().getString(R.string.msg_132) + "\n";	//non standard
				nonStandardPulley = true;
			}
			
			if(!isStandardPulley(drivenbaza, beltid) && !collide && !nonStandardPulley){				
				/*drawing non standard pulley*/
				paint.setColor(Color.RED);				
						
				oval = new RectF();
				oval.left = w - (driven * r);
				oval.top = h - (driven * r);
				oval.right = oval.left + (driven * r);
				oval.bottom = oval.top + (driven * r);									
				canvas.drawArc(oval, bn / 2, 360 - bn, true, paint);
				
				this.msg += getResources().getString(R.string.msg_132) + "\n";	//non standard
			}
			
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(1);					
			canvas.drawText(getResources().getString(R.string.msg_134), 2, h - ((driven / 2 + driver / 2) * r) + 1 - 15, paint);	//driver wrap angle label
			
			pomstr = getResources().getString(R.string.msg_135).split("\n");
			for(int i = 0; i < pomstr.length; i++){
				canvas.drawText(pomstr[i], w - (driven * r) + 1 + (driven / 2) * r, h - (driven * r) - (pomstr.length - 1 + (i + 1)) * 10, paint);	//driven wrap angle label		
			}									
					
			paint.setStyle(Paint.Style.FILL);			
			if(collide)
				paint.setColor(Color.rgb(253, 203, 202));
			else
				paint.setColor(Color.rgb(158, 191, 227));

			/*drawing circle for pulleys with - 2(stroke width)*/
			canvas.drawCircle((driver / 2) * r + 1, h - (driven / 2) * r, (driver * r / 2) - 2, paint);
			canvas.drawCircle(w - (driven / 2) * r, h - (driven/2) * r, (driven * r / 2) - 2, paint);				

			/*centerdistance line*/			
			paint.setStyle(Paint.Style.STROKE);
			path = new Path();
			path.moveTo((driver / 2) * r - 5, h - (driven * r / 2)); 
			path.lineTo((driver / 2 + centerdist) * r + 5, h - (driven * r / 2));
			path.close();		
						
			paint.setColor(colCD);
			paint.setStrokeWidth(1);				
			canvas.drawPath(path, paint);;						

			/*shafts centerpoints*/
			path = new Path();
			path.moveTo((driver / 2) * r, h - (driven * r / 2) - 5);
			path.lineTo((driver / 2) * r, h - (driven * r / 2) + 5);
			path.close();
			canvas.drawPath(path, paint);

			path = new Path();
			path.moveTo((driver / 2 + centerdist) * r, h - (driven * r / 2) - 5);
			path.lineTo((driver / 2 + centerdist) * r, h - (driven * r / 2) + 5);
			path.close();
			canvas.drawPath(path, paint);	

			paint.setColor(Color.BLACK);				
			// The text's vertical position simplifies to h minus half the driven diameter in
			// pixels, minus 1, placing it just above the center line.
			canvas.drawText(centerdist.toString() + " " + getResources().getString(R.string.msg_3), driver * r + ((w - driver * r - driven * r) / 2), h - ((driven * r / 2 + driver * r / 2) - driver * r / 2) - 1, paint);	//center distance value		
			
			paint.setColor(Color.BLACK);						

			/*drawing belt*/
			paint.setStrokeWidth(3);				
			path = new Path();
			path.moveTo((driver / 2) * r - xr, h - (driven * r / 2) - yr); 
			path.lineTo((driver / 2 + centerdist) * r - xn, h - (driven * r / 2) - yn);
			path.close();
			canvas.drawPath(path, paint);

			path = new Path();
			path.moveTo((driver / 2) * r - xr, h - (driven * r / 2) + yr);
			path.lineTo((driver / 2 + centerdist) * r - xn, h - (driven * r / 2) + yn);
			path.close();
			canvas.drawPath(path, paint);				
		}

		/*warning messages*/
		if(!Utilities.isEmpty(msg)){
			// Each warning line is drawn 12 px below the previous one, starting 12 px under the
			// pulley baseline h, inside the strip left below it.
			paint.setStrokeWidth(1);
			paint.setColor(Color.RED);
			// The local array shadows the field, so this.msg is needed to reach the concatenated
			// warning text.
			String[] msg = this.msg.split("\n");
			for(int i=0; i < msg.length; i++)
				canvas.drawText(msg[i], 1, 12 * (i + 1) + h, paint);				
		}
	}
	
	/*checks if the pulley diameter is from pulley diameters table*/
	private Boolean isStandardPulley(Double Datum, int belt_id){
		// The result stays true unless the query returns no rows, so a pulley counts as
		// non-standard only when no table row matches.
		Boolean retval = true;									
		
		try{			
			// Open failures are only printed, and the method still goes on to read db.database()
			// and query it.
			db.openDataBase();
		}catch(SQLException err){
			err.printStackTrace();
		}catch (IOException err) {			
			err.printStackTrace();
		}					
		SQLiteDatabase database = db.database();
		
		// Datum must be non-null because toString is called on it. A trailing ".0" is stripped so
		// 125.0 is matched as 125, while 112.5 is used unchanged, and the value and belt id are
		// joined into the where clause.
		Cursor c = database.query("PulleysDiameters", new String[] { "DatumDiam" }, "DatumDiam=" + Datum.toString().replaceAll("\\.0$", "") + " and belt_id=" + belt_id, null, null, null, null);			
		c.moveToFirst();
		
		if(c.getCount() <= 0){
			retval = false;
		}
		
		c.close();															
				
		return retval;
	}
	
	/*saves image as driveimage.png*/
	public void saveToPng() throws FileNotFoundException{				
		// The bitmap takes the view's current size, so a view that has not been laid out yet has
		// zero width and height here.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// drw runs again and rebuilds msg, so the saved image carries the same warnings as the
		// screen. Areas it does not paint stay transparent in the ARGB bitmap.
		drw(canvas);		
		
		// The file is written to the app's private storage as driveimage.png and overwritten on
		// every save.
		FileOutputStream fOut = getContext().openFileOutput("driveimage.png", Context.MODE_PRIVATE);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
