/*
 * Draws one map symbol at a pixel position, chosen by its name and configured by a
 * whitespace-separated payload of parameters, in an optional color. The constructors and the set
 * methods only store the four fields. draw splits the payload into tokens and handles EMIlabel (a
 * positioned text label), WINDSPEED (a shaft with pennants and barbs), VECTOR (an arrow whose
 * length comes from the payload), DOT (a filled circle) and ARROW (a fixed-size arrowhead). rotx
 * and roty turn offsets by an angle for the rotated styles.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.StringTokenizer;

class Symbol {
  private String name;
  private String payload;
  private boolean imzoomable;
  /**
   * When null, draw keeps the Graphics color as it finds it.
   */
  private Color color;

  public Symbol(String symbolname,String data,boolean zooms,Color color) {
    set(symbolname,data,zooms,color);
  }

  public Symbol(String symbolname,String data,boolean zooms) {
    set(symbolname,data,zooms,null);
  }

  public void set(String symbolname,String data,boolean zooms) {
    set(symbolname,data,zooms,null);
  }

  /**
   * Returns a colon, the name and the payload joined by spaces, so name DOT with payload 3 gives
   * ": DOT 3".
   */
  public String present() {
    return ": "+name+" "+payload;
  }

  /**
   * The three-argument forms pass a null color, so they also clear any color set earlier.
   */
  public void set(String symbolname,String data,boolean zooms,Color c) {
    name        = symbolname;
    payload     = data;
    imzoomable  = zooms;
    color = c;
  }

  public void draw(Graphics g,int x,int y,double zoom) {
    if (payload!=null) {
      StringTokenizer st = new StringTokenizer(payload);
      // A null payload draws nothing. The color set below is put back before each return.
      Color oldcolor = g.getColor();
      if (color != null)
         g.setColor(color);
      // *** EMIlabel mode text
      if (name.compareTo("EMIlabel")==0) {
        int mode = 0;
        String text = null;
        try {
          // A non-numeric first token starts the text and mode stays 0. A mode with no text after
          // it leaves text null, and nothing is drawn.
          text = st.nextToken();
          mode = Integer.parseInt(text);
          text = st.hasMoreTokens() ? st.nextToken() : null;
        } catch(Exception e) {}
        while (st.hasMoreTokens()) text += " "+st.nextToken();
        Font oldfont = g.getFont();
        int fontsize = 12;
        if (fontsize>=0)
          g.setFont(new Font("Helvetica",Font.PLAIN,fontsize));
        else
          // *** Disappear (too small to show)
          g.setFont(new Font("Helvetica",Font.PLAIN,8));
        FontMetrics fm = g.getFontMetrics(g.getFont());
        // *** Position
        int xc=x,yc=y;
        if (text != null){
          int lh = fm.getHeight();  // Label Height
          int lw = fm.stringWidth(text); // Label Width
          int lx,ly; // label position (left,down)
          // The tens digit picks the baseline (1 at y, 2 lh/4 below, 3 lh/2 below) and the units
          // digit picks the side (1 ends at x, 2 centred, 3 starts at x); with lw 40 and lh 16,
          // mode 31 gives lx=x-40 and ly=y+8.
          switch (mode) {
            case 0  : lx=xc-lw/2;   ly=yc+lh/4;    break;
            case 11 : lx=xc-lw;     ly=yc;         break; // left   above
            case 12 : lx=xc-lw/2;   ly=yc;         break; // center above
            case 13 : lx=xc;        ly=yc;         break; // right  above
            case 21 : lx=xc-lw;     ly=yc+lh/4;    break; // left
            case 22 : lx=xc-lw/2;   ly=yc+lh/4;    break; // center
            case 23 : lx=xc;        ly=yc+lh/4;    break; // right
            case 31 : lx=xc-lw;     ly=yc+lh/2;    break; // left   below
            case 32 : lx=xc-lw/2;   ly=yc+lh/2;    break; // center below
            case 33 : lx=xc;        ly=yc+lh/2;    break; // right  below
           case 120 : lx=xc-lw/2;   ly=yc-lh/2;    break;
            default:  lx=xc;        ly=yc;    break;
          }
          g.drawString(text,lx,ly);
        }
        g.setFont(oldfont);
        g.setColor(oldcolor);
        return;
      }
      if (name.compareTo("WINDSPEED")==0) {
        double a=0;
        double v=0;
        try {
          // Angle in degrees and speed must be integers; if a token is missing or fails to parse,
          // that value and any later one stay 0.
          a = Integer.parseInt(st.nextToken());
          v = Integer.parseInt(st.nextToken());
        } catch(Exception e) {}
        a *= (Math.PI/180);
        double l   = 20;           // Vector length
        // With l=20 these give fdx=2, fdy=4 and dl0=4, so every barb starts 4 pixels further back
        // along the shaft.
        double fdx = (int) (l/8);
        double fdy = fdx*2;
        double dl0 = fdx*2;
        double dl  = 4;
        g.drawLine(x,y,x+rotx(l,0,a),y+roty(l,0,a));
        double x1 = l - dl0;
        double y1 = 0;
        // Speed is raised by one first; for 64 this gives 65, then one pennant (leaving 15), one
        // long barb (leaving 5) and no half barb, because each loop needs strictly more than its
        // step.
        for (v=v+1;v>50;v-=50,x1 -= dl) {
          double x2 =  x1+2*fdx+1;
          double y2 =  y1+2*fdy+1;
          Polygon p = new Polygon();
          p.addPoint(x+rotx(x1,y1,a),y+roty(x1,y1,a));
          p.addPoint(x+rotx(x2,y2,a),y+roty(x2,y2,a));
          p.addPoint(x+rotx(x1+dl0+1,y1,a),y+roty(x1+dl0+1,y1,a)); // +1 to have no separate line
          g.fillPolygon(p);
	}
        for (; v>10 ; v-=10,x1 -= dl) {
          double x2 = x1+2*fdx;
          double y2 = y1+2*fdy;
          g.drawLine(x+rotx(x1,y1,a),y+roty(x1,y1,a),x+rotx(x2,y2,a),y+roty(x2,y2,a));
        }
        for (; v > 5 ; v-=5, x1 -= dl) {
          double x2 =  x1+fdx;
          double y2 =  y1+fdy;
          g.drawLine(x+rotx(x1,y1,a),y+roty(x1,y1,a),x+rotx(x2,y2,a),y+roty(x2,y2,a));
        }
      }
      if (name.compareTo("VECTOR")==0) {
        double a=0; // angle
        double v=0; // vector length
        try {
          a = Integer.parseInt(st.nextToken());
          v = Integer.parseInt(st.nextToken());
        } catch(Exception e) {}
        a *= (Math.PI/180); // to radials
        // The payload's second number is the shaft length in pixels; the two head lines are a
        // third of it long, each 18 degrees off the shaft.
        double  r = v;
        double dr = r/3;
        double aa = Math.PI/10;
        int x2 = x+rotx(r,0,a);
        int y2 = y+roty(r,0,a);
        g.drawLine(x,y,x2,y2);
        g.drawLine(x2,y2,x2+rotx(-dr,0,a-aa),y2+roty(-dr,0,a-aa));
        g.drawLine(x2,y2,x2+rotx(-dr,0,a+aa),y2+roty(-dr,0,a+aa));
        g.setColor(oldcolor);
        return;
      }
      if (name.compareTo("DOT")==0) {
        int r = 1;
        try {
          r = Integer.parseInt(st.nextToken());
        } catch(Exception e) {}
        g.fillOval(x-r,y-r,2*r,2*r);
        g.setColor(oldcolor);
        return;
      }
      if (name.compareTo("ARROW")==0) {
        int dx=0,dy=0;
        try {
          dx = Integer.parseInt(st.nextToken());
          dy = Integer.parseInt(st.nextToken());
        } catch(Exception e) {}
        // The two lines leave (x,y) backwards, so the head's tip sits at (x,y) and points along
        // (dx,dy); with dx=0 and dy=1, a is pi and both lines go up from the tip.
        double a = Math.atan2(-(double) dx,-(double) dy);
        double dr = 12;
        double aa = Math.PI/10;
        g.drawLine(x,y,x+(int) (dr*Math.sin(a+aa)),y+(int) (dr*Math.cos(a+aa)));
        g.drawLine(x,y,x+(int) (dr*Math.sin(a-aa)),y+(int) (dr*Math.cos(a-aa)));
        g.setColor(oldcolor);
        return;
      }
      // Reached by WINDSPEED and by any name no branch matches.
      if (color != null)
        g.setColor (oldcolor);
    } // if payload != null
  }

  /**
   * Rotates (x,y) by angle a and truncates toward zero; with roty, a=90 degrees turns (20,0) into
   * (0,-20), straight up on screen.
   */
  int rotx(double x,double y,double a) {
    return  (int) (x*Math.cos(a) + y*Math.sin(a));
  }

  int roty(double x,double y,double a) {
    return  (int) (y*Math.cos(a) - x*Math.sin(a));
  }
}
