/*
 * Draws a scale bar showing how many nautical miles a fixed run of pixels spans at the main
 * display's current resolution and zoom, plus a rounded distance marked at its own pixel width;
 * nothing is drawn until the display has image info.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.text.DecimalFormat;

class RulerPanel extends Panel
{
  private Dimension mysize;

  public Dimension
  getPreferredSize()
  {
    if (mysize!=null)
      return mysize;
    else
      return new Dimension(150,64);
  }

  public void update(Graphics g){paint(g);}

  public interactive father;

  public void paint(Graphics g)
  {
    if (father.ID.info!=null)
    { Dimension d= getSize();

      int rulerw=100;
      double kmprnm=1.852;
      // Distance in nautical miles covered by 100 screen pixels, with 1.852 km per nautical mile.
      double Ares=rulerw*father.ID.info.xres/father.ID.getZoom()/kmprnm;
      int pres = (int) Math.floor(Math.log(Ares)/Math.log(10));
      double dres = Math.pow(10,pres);
      double mres= Ares/dres;
      double Bres= Ares;
      // Rounds to 1, 5 or 10 times the power of ten: Ares=37 gives pres=1, mres=3.7, so Bres=50
      // and Brulerw=135.
      if (7<mres) Bres=Math.pow(10,pres+1);
      if ((3<=mres)&&(mres<=7)) Bres=5.0*Math.pow(10,pres);
      if (mres<3) Bres= Math.pow(10,pres);
      
      int Arulerw=100; int rulerx=10, rulery=20;
      int Brulerw= (int) (Arulerw*Bres/Ares);
      // The longer of the two widths sets the line length, so both ticks fall on it.
      if (Arulerw > Brulerw) rulerw=Arulerw;
      else rulerw=Brulerw;
      String Apostfix= "nm/"+Arulerw+"pix";
      String Bpostfix= "nm/"+Brulerw+"pix";

      g.clearRect(0, 0, d.width,d.height);
      g.setColor(Color.red);
      g.drawLine(rulerx,rulery,rulerx+rulerw,rulery);
      g.drawLine(rulerx,rulery-5,rulerx,rulery+5);
      g.drawLine(rulerx+Arulerw,rulery,rulerx+Arulerw,rulery-4);
      g.drawLine(rulerx+Brulerw,rulery,rulerx+Brulerw,rulery+4);
      DecimalFormat df = new DecimalFormat("0.0");
      String s1= df.format(Ares)+" "+Apostfix;
      String s2= df.format(Bres)+" "+Bpostfix;
      g.drawString(s1, rulerx+20, rulery-6);
      g.drawString(s2, rulerx+20, rulery+16);
    }
  }
}
