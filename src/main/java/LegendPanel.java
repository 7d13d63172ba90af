import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.PixelGrabber;
import java.text.DecimalFormat;
import java.util.Hashtable;

/**
 * Draws the colour bar with labels at 0, 1/3, 2/3 and 1 of its width, and builds a colour→value
 * lookup from the bar's pixels.
 */
class LegendPanel extends Panel
{
  public double min;
  public double max;
  public String unit;
  public Image img;
  
  public Hashtable<Integer,Double> parametervalueHashtable;
  private Dimension mysize;

  public void
  SetSize(int w,int h)
  {
    mysize= new Dimension(w,h);
  }

  public void
  SetSize(Dimension d)
  {
    mysize= d;
  }

  public Dimension
  getPreferredSize()
  {
    if (mysize!=null)
      return mysize;
    else return(new Dimension(250,64));
  }

  public void update(Graphics g)
  {
    paint(g);
  }

  public void paint(Graphics g)
  {
    Dimension d= getSize();
    
    if (img != null) { 	// if color scale image is available
	int imgw=200;						// color scale image width
	int legendx=32;					// x insert position of legend
	int legendy=16;					// y insert position of legend
  
	// The image is drawn scaled to 200x20 whatever its own size.
	g.drawImage(img, legendx, legendy, imgw, 20, this);	// display legend image
	FontMetrics fontmetrics = g.getFontMetrics(g.getFont());	// get current font i.o. get font size
	int fontheight = fontmetrics.getHeight();					// height of text
	double va = min+(max-min)/3;			// 0.33
	double vb = min+2*(max-min)/3;			// 0.66

	DecimalFormat df = new DecimalFormat("0.0");			// format values
	String smin = df.format(min)+" ";	// min value
	String sa = df.format(va)+" ";	// intermediate value
	String sb = df.format(vb)+" ";	// intermediate value
	String smax = df.format(max)+" ";	// max value

	g.setColor(Color.red);							// text data color
	g.drawString(smin, legendx, legendy-3); 								// draw text
	// draw line under string
	g.drawLine(legendx, legendy-3, legendx, legendy+20);

	g.drawString(sa, legendx + imgw/3, legendy-3); 								// draw text
	// draw line under string
	g.drawLine(legendx + imgw/3, legendy-3, legendx + imgw/3, legendy+20);

	g.drawString(sb, legendx + 2*imgw/3, legendy-3); 								// draw text
	// draw line under string
	g.drawLine(legendx + imgw*2/3, legendy-3, legendx + imgw*2/3, legendy+20);
    g.drawString(smax,legendx+imgw, legendy-3); 	// draw max value under legend
	// draw line under string
	g.drawLine(legendx + imgw, legendy-3, legendx + imgw, legendy+20);

	// center unit of legend
	g.drawString(unit, legendx+(imgw-fontmetrics.stringWidth(unit))/2, legendy+2*fontheight);	// legend unit
    }
  }

  /**
   * Reads the top row of img. Each run of equal adjacent colours becomes one entry, mapped to the
   * mean of its pixel values. Example: min 0, max 4, pixels A A B B gives values 0,1,2,3, so A→0.5
   * and B→2.5.
   */
  public void
  GenerateParametervalueHashtable()
  {
    // Any exception leaves the table as it was, or partly filled if it occurs after the new table
    // is created. A width of -1 from an unloaded image fails here.
    try {
	if (img==null) return;					// just exit if there is no legend image

      	int nx=img.getWidth(this); 				// current number of  pixels in x direction
      	int ny=img.getHeight(this);				// current number of  pixels in y direction

      int pix[] = new int[nx]; 					// allocate 
      int l=0; 
      // If the grab fails, the table is left as it was.
      try {
  	  PixelGrabber pg = new PixelGrabber(img, 0, l, nx, 1, pix, 0, 1);    	// grab pixel data line for fast access
  	  if (!pg.grabPixels()) return;
      }
      catch(Exception e) { return; }

      // There are at most nx runs, so arrays of size nx are enough.
      int lut[]=new int[nx];			// most probably the number of colours re <= nx
      int hst[]=new int[nx];			// histogram for averaging double values
      int j=0; 					// current number of detected colours -1
      double val[]=new double[nx];		// actual colour values
      double dyn=max-min;			// dynamic range of colourbar
      double grn=dyn/nx;			// granularity
		
      lut[0]= pix[0];				// first colour value is given
      hst[0]=1;					// first histogram value is given
      val[0]= min;				// first value is given
      for (int i=1; i< nx; i++) {		// for the rest of the pixels
		// The value at pixel i is min+(max-min)*i/nx, so the last pixel stays one step below max.
		double v=min+(max-min)*(double)i/nx;	// compute actual value
		if (lut[j] == pix[i]) {		// if same colour as previous 
			hst[j]++;				// add to histogram
			val[j]+=v; 				// accumulate value for averaging
		} else {
			j++;										// increase number of different colour values read from colour bar
			lut[j]=pix[i];								// set look up table value	
			hst[j]=1;									// increase histogram counter
			val[j]=v;									// set look up table
		}
      }
      int ncols=j+1;					// number of different colour values
      parametervalueHashtable=new Hashtable<>();
      for (int i=0;i<ncols;i++) {		// for all different colour table entries
		// A colour that reappears in a later run overwrites its earlier entry.
		parametervalueHashtable.put(lut[i],val[i]/hst[i]);			// look up table is (colour -> value) average value of multiple occurrences of same colour
      }

    }
    catch(Exception e) {}

  } //GenerateParametervalueHashtable
  
}
