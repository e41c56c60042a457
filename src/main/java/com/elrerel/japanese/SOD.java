/*
 * Parses path data strings, one per stroke, into a full Android Path per stroke and into a flat
 * list of small drawing commands that getNext replays one at a time to animate the writing. doPath
 * reads the text and calls the private moveTo, lineTo, cubicTo, rLineTo, rMoveTo and close
 * methods, which extend the current stroke's Path and append to the parallel command and point
 * lists. Absolute lines and curves are split into pieces about resolution units long, so each
 * getNext call advances the drawing by a similar length. Every stroke begins with an 'n' marker
 * holding its 1-based number, which getNext passes to the listener. setScale and setTranslate act
 * only on the replayed path, not on the stored stroke Paths.
 */
package com.elrerel.japanese;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class SOD{
	private OnNewStrokeListener listener;
	public static interface OnNewStrokeListener {
		public void onNewStroke(int pos);
	}
	/**
	 * Current pen position in unscaled path units, the start point used when a line or curve is
	 * split.
	 */
	private float pos_x = 0f, pos_y = 0f;
	private float sx = 1f, sy = 1f;
	private float tx = 0f, ty = 0f;
	/**
	 * Target length, in unscaled path units, of each piece a line or curve is split into.
	 */
	private float resolution = 2f;
	
	/**
	 * One Path per stroke, in unscaled path units; the drawing methods always extend the last one.
	 */
	private List<Path> stroke = new ArrayList<Path>();
	/**
	 * point and command are parallel: command i is replayed with the numbers in point i.
	 */
	private List<float[]> point = new ArrayList<float[]>();
	private List<Character> command = new ArrayList<Character>();
	
	/**
	 * Replay path, reused across getNext calls and returned each time.
	 */
	private Path path = new Path();
	public int strokeCount = 0;
	private int pos = 0;
	
	/**
	 * newStroke must run before doPath, because the drawing methods write to
	 * stroke.get(strokeCount-1).
	 */
	public SOD(String[] strokes){
		for(String pathData:strokes){
			newStroke();
			command.add('n');
			point.add(new float[]{strokeCount});
			doPath(pathData,this);
		}	
	}
	
	/**
	 * c holds x0,y0 to x3,y3; each output point mixes t1 and t2 factors, so the result's ends are
	 * the curve at t1 and t2. With t1=0 and t2=1 every u1 term is 1 and every u2 term 0, returning
	 * c unchanged.
	 */
	private float[] divCurve(float[] c,float t1,float t2){
		// control points of the subsection [t1, t2] of a cubic bezier
		float u1 = 1f-t1;
		float u2 = 1f-t2;
		float x1 = u1*u1*u1*c[0]+(t1*u1*u1+u1*t1*u1+u1*u1*t1)*c[2]+
				(t1*t1*u1+u1*t1*t1+t1*u1*t1)*c[4]+t1*t1*t1*c[6];
		float x2 = u1*u1*u2*c[0]+(t1*u1*u2+u1*t1*u2+u1*u1*t2)*c[2]+
				(t1*t1*u2+ u1*t1*t2+ t1*u1*t2)*c[4]+t1*t1*t2*c[6];
		float x3 = u1*u2*u2*c[0]+(t1*u2*u2 + u1*t2*u2+u1*u2*t2)*c[2]+
				(t1*t2*u2+u1*t2*t2+t1*u2*t2)*c[4]+t1*t2*t2*c[6];
		float x4 = u2*u2*u2*c[0]+(t2*u2*u2+u2*t2*u2+u2*u2*t2)*c[2]+
				(t2*t2*u2+u2*t2*t2+ t2*u2*t2)*c[4]+t2*t2*t2*c[6];

		float y1 = u1*u1*u1*c[1]+(t1*u1*u1+u1*t1*u1+u1*u1*t1)*c[3]+
				(t1*t1*u1+u1*t1*t1+t1*u1*t1)*c[5]+t1*t1*t1*c[7];
		float y2 = u1*u1*u2*c[1]+(t1*u1*u2+u1*t1*u2+u1*u1*t2)*c[3]+
				(t1*t1*u2+u1*t1*t2+t1*u1*t2)*c[5]+t1*t1*t2*c[7];
		float y3 = u1*u2*u2*c[1]+(t1*u2*u2+u1*t2*u2+u1*u2*t2)*c[3]+
				(t1*t2*u2+u1*t2*t2+t1*u2*t2)*c[5]+t1*t2*t2*c[7];
		float y4 = u2*u2*u2*c[1]+(t2*u2*u2+u2*t2*u2+u2*u2*t2)*c[3]+
				(t2*t2*u2+u2*t2*t2+t2*u2*t2)*c[5]+t2*t2*t2*c[7];

		return new float[]{x1,y1,x2,y2,x3,y3,x4,y4};
	}
	private float curveDisplacement(float[] c){
		// returns the distance between the beginning and the end of the input 
		// cubic bezier's curve
		return (float) Math.sqrt(Math.abs((c[0]-c[6])*(c[0]-c[6])+(c[1]-c[7])*(c[1]-c[7])));
	}
	/**
	 * Sums ten chords over t in 0.0 to 1.0 at steps of 0.1. A straight segment of length 10
	 * yields 10.
	 */
	private float curveDistance(float[] c){
		// approximate the curve length
		float d = 0;
		// Each chord is no longer than the arc it spans, so a bent curve gets an estimate at or
		// below its true length.
		for(int i=1; i<=10; i++)
			d += curveDisplacement(divCurve(c,(i-1)/10f,i/10f));
		return d;
	}
	
	/**
	 * Tolerance used by cubicTo when deciding that a piece is resolution long.
	 */
	private boolean fEqual(float f, float f2) {
		return Math.abs(f-f2)<0.1f;
	}
	private void newStroke(){
		stroke.add(new Path());
		strokeCount++;
	}
	public boolean isEnd(){
		return pos>=command.size();
	}

	public Path getStroke(int n){
		return stroke.get(n);
	}
	public void setScale(float x,float y){
		sx = x;
		sy = y;
	}
	public void setOnNewStrokeListener(OnNewStrokeListener onNewStrokeListener){
		listener = onNewStrokeListener;
	}

	/**
	 * After the last command the replay path is rewound and replay restarts at the first command,
	 * so repeated calls loop the animation.
	 */
	public Path getNext(){
		if(pos>=command.size()){
			pos=0;
			path.rewind();
		}
		float[] p = point.get(pos);
		switch(command.get(pos)){
		case 'M':
			// Absolute points are scaled then translated; relative moves and lines below are only
			// scaled.
			path.moveTo(p[0]*sx+tx,p[1]*sy+ty);
			break;
		case 'm':
			path.rMoveTo(p[0]*sx,p[1]*sy);
			break;
		case 'L':
			path.lineTo(p[0]*sx+tx,p[1]*sy+ty);
			break;
		case 'l':
			path.rLineTo(p[0]*sx,p[1]*sy);
			break;
		case 'C':
			path.cubicTo(
					p[0]*sx+tx,p[1]*sy+ty,
					p[2]*sx+tx,p[3]*sy+ty,
					p[4]*sx+tx,p[5]*sy+ty);
			break;
		case 'c':
			path.rCubicTo(
					p[0]*sx+tx,p[1]*sy+ty,
					p[2]*sx+tx,p[3]*sy+ty,
					p[4]*sx+tx,p[5]*sy+ty);
			break;
		case 'z':
			path.close();
			break;
		// Draws nothing; p[0] is the 1-based stroke number stored by the constructor.
		case 'n':
			if(listener!=null)
				listener.onNewStroke((int)p[0]);
			break;
		}
		pos++;
		return path;
	}
	private void close(){
		stroke.get(strokeCount-1).close();
		command.add('z');
		// Empty array keeps point aligned with command, since 'z' reads no numbers.
		point.add(new float[]{});
	}
	private void cubicTo(float x1,float y1,float x2,float y2,float x3,float y3){
		stroke.get(strokeCount-1).cubicTo(x1, y1, x2, y2, x3, y3);
		// The start point is the pen position before this curve, so c must be built before pos_x
		// and pos_y move.
		float[] c = {pos_x,pos_y,x1,y1,x2,y2,x3,y3};
		pos_x = x3;
		pos_y = y3;
		float d = curveDistance(c);
		// Curves already shorter than resolution are replayed in one step.
		if(d<resolution){
			command.add('C');
			point.add(new float[]{x1,y1,x2,y2,x3,y3});
		}else{
			// Bisection on t2: a piece [t1,t2] that is too long lowers t2, one too short raises
			// it, and one within 0.1 of resolution is emitted and becomes the start of the next
			// search. Each emitted command drops _c[0],_c[1] because the path already ends at the
			// piece's start.
			float t1 = 0;
			float t2 = 1;
			float lower = 0;
			float upper = 1;
			for(int i=0;i<10000;i++){ // loop limit
				float cd = curveDistance(divCurve(c, t1, t2));
				if(fEqual(cd,resolution)){ // solution found, restart search at the end of the last iteration
					float[] _c = divCurve(c, t1, t2);
					command.add('C');
					point.add(new float[]{_c[2],_c[3],_c[4],_c[5],_c[6],_c[7]});
					t1 = t2;
					lower = t1;
					// The next piece is first tried up to the last bound found too long, then
					// upper reopens to the curve end.
					t2 = upper;
					upper = 1;
				}else if(cd>resolution){ // too long, move t2 down
					upper = t2;
					t2 = lower + (upper-lower)/2f;
				}else{											// too short
					// t2 is exactly 1 only when taken from the initial upper, so a short piece
					// here is the rest of the curve and ends the split.
					if(t2==1){ // end of curve, final iteration
						float[] _c = divCurve(c, t1, t2);
						command.add('C');
						point.add(new float[]{_c[2],_c[3],_c[4],_c[5],_c[6],_c[7]});
						return;
					}
					lower = t2;
					t2 = lower + (upper-lower)/2f;
				}
			}
		}
	}
	private void	lineTo(float x,float y){
		stroke.get(strokeCount-1).lineTo(x, y);
		if(distance(pos_x,pos_y,x,y)>resolution){
			// Example with resolution 2, from (0,0) to (5,0): n=2.5, steps of 2, so the loop emits
			// (2,0) and (4,0) and then the exact end (5,0), keeping step rounding off the
			// endpoint.
			float n = distance(pos_x,pos_y,x,y)/resolution;
			float _dx = (x-pos_x)/n;
			float _dy = (y-pos_y)/n;
			float _x = pos_x+_dx;
			float _y = pos_y+_dy;
			for(int i=1;i<n;i++){
				command.add('L');
				point.add(new float[]{_x,_y});
				_x += _dx;
				_y += _dy;
			}
			command.add('L');
			point.add(new float[]{x,y});
		}else{
			command.add('L');
			point.add(new float[]{x,y});
		}
		pos_x = x;
		pos_y = y;
	}
	/**
	 * Relative lines, including those from h, v and l, are not split.
	 */
	private void	rLineTo(float dx,float dy){
		stroke.get(strokeCount-1).rLineTo(dx,dy);
		command.add('l');
		point.add(new float[]{dx,dy});
		pos_x+= dx;
		pos_y+= dy;
	}
	private void	moveTo(float x,float y){
		stroke.get(strokeCount-1).moveTo(x,y);
		command.add('M');
		point.add(new float[]{x,y});
		pos_x=x;
		pos_y=y;
	}
	private void	rMoveTo(float dx,float dy){
		stroke.get(strokeCount-1).rMoveTo(dx,dy);
		command.add('m');
		point.add(new float[]{dx,dy});
		pos_x+=dx;
		pos_y+=dy;
	}
	private float distance(float  x1,float y1,float x2,float y2){
		return (float) Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}

	public void setTranslate(float _x, float _y) {
		tx = _x;
		ty = _y;
	}

	// parser
	
	/**
	 * @param d The string of path data
	 * @param p The SOD object that will be updated
	 */
	
	public static SOD doPath(String d, SOD p) {
		int n = d.length();
		ParserHelper ph = new ParserHelper(d, 0);
		ph.skipWhitespace();
		float lastX = 0;
		float lastY = 0;
		float lastX1 = 0;
		float lastY1 = 0;
		float subPathStartX = 0;
		float subPathStartY = 0;
		char prevCmd = 0;
		while (ph.pos < n) {
			char cmd = d.charAt(ph.pos);
			switch (cmd) {
				case '-':
				case '+':
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case '.':
					// A number where a letter is expected repeats the previous command; after M or
					// m it means a line, since 'M'-1 is 'L' and 'm'-1 is 'l'.
					if (prevCmd == 'm' || prevCmd == 'M') {
						cmd = (char) (prevCmd - 1);
						break;
					} else if (prevCmd == 'c' || prevCmd == 'C') {
						cmd = prevCmd;
						break;
					} else if (prevCmd == 'l' || prevCmd == 'L' || prevCmd == 's' || prevCmd == 'S' || prevCmd == 'h'
							|| prevCmd == 'H' || prevCmd == 'v' || prevCmd == 'V' || prevCmd == 'a' || prevCmd == 'A') {
						cmd = prevCmd;
						break;
					}
					//$FALL-THROUGH$
				default:
					// Only an explicit letter moves past the character and becomes prevCmd, so an
					// implicit M stays M for the numbers after it.
					ph.advance();
					prevCmd = cmd;
			}

			boolean wasCurve = false;
			switch (cmd) {
				case 'A':
				case 'a':{
					ph.nextFloat();
					ph.nextFloat();
					ph.nextFloat();
					int largeArc = (int) ph.nextFloat();
					int sweepArc = (int) ph.nextFloat();
					float x = ph.nextFloat();
					float y = ph.nextFloat();
					if (cmd == 'a') {
						x += lastX;
						y += lastY;
					}
					lastX = x;
					lastY = y;
					break;
				}
				case 'C':
				case 'c': {
					wasCurve = true;
					float x1 = ph.nextFloat();
					float y1 = ph.nextFloat();
					float x2 = ph.nextFloat();
					float y2 = ph.nextFloat();
					float x = ph.nextFloat();
					float y = ph.nextFloat();
					if (cmd == 'c') {
						x1 += lastX;
						x2 += lastX;
						x += lastX;
						y1 += lastY;
						y2 += lastY;
						y += lastY;
					}
					// The second control point is kept so a following S or s can reflect it.
					p.cubicTo(x1, y1, x2, y2, x, y);
					lastX1 = x2;
					lastY1 = y2;
					lastX = x;
					lastY = y;
					break;
				}
				case 'H':
				case 'h': {
					float x = ph.nextFloat();
					if (cmd == 'h') {
						p.rLineTo(x, 0);
						lastX += x;
					} else {
						p.lineTo(x, lastY);
						lastX = x;
					}
					break;
				}
				case 'L':
				case 'l': {
					float x = ph.nextFloat();
					float y = ph.nextFloat();
					if (cmd == 'l') {
						p.rLineTo(x, y);
						lastX += x;
						lastY += y;
					} else {
						p.lineTo(x, y);
						lastX = x;
						lastY = y;
					}
					break;
				}
				case 'M':
				case 'm': {
					float x = ph.nextFloat();
					float y = ph.nextFloat();
					if (cmd == 'm') {
						subPathStartX = lastX + x;
						subPathStartY = lastY + y; 
						p.rMoveTo(x, y);
						lastX += x;
						lastY += y;
					} else {
						subPathStartX = x;
						subPathStartY = y; 
						p.moveTo(x, y);
						lastX = x;
						lastY = y;
					}
					break;
				}
				case 'S':
				case 's':{
					wasCurve = true;
					float x2 = ph.nextFloat();
					float y2 = ph.nextFloat();
					float x = ph.nextFloat();
					float y = ph.nextFloat();
					if (cmd == 's') {
						x2 += lastX;
						x += lastX;
						y2 += lastY;
						y += lastY;
					}
					// The first control point is the previous second control point mirrored
					// through the current point: lastX=10 and lastX1=8 give x1=12; after a
					// non-curve lastX1 equals lastX, so x1=lastX.
					float x1 = 2 * lastX - lastX1;
					float y1 = 2 * lastY - lastY1;
	
					p.cubicTo(x1, y1, x2, y2, x, y);
					lastX1 = x2;
					lastY1 = y2;
					lastX = x;
					lastY = y;
					break;
				}
				case 'V':
				case 'v':{
					float y = ph.nextFloat();
					if (cmd == 'v') {
						p.rLineTo(0, y);
						lastY += y;
					} else {
						p.lineTo(lastX, y);
						lastY = y;
					}
					break;
				}
				case 'Z':
				case 'z':
					p.close();
					// The pen returns to the subpath start so later relative commands measure from
					// there.
					p.moveTo(subPathStartX, subPathStartY); 
					lastX = subPathStartX;
					lastY = subPathStartY;
					lastX1 = subPathStartX;
					lastY1 = subPathStartY;
					wasCurve = true;
					break;
				default:
					break;
			}
			// After lines and moves the reflection point collapses onto the current point.
			if (!wasCurve) {
				lastX1 = lastX;
				lastY1 = lastY;
			}
			ph.skipWhitespace();
		}
		return p;
	}
}
