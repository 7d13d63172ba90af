import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.URL;

/**
 * Reads "NAME number" header lines, then one line of width numbers per grid row. A '#' starts a
 * comment.
 */
class parameterGrid {
  public boolean	empty=true;
  public int    	width,height;	  // # grid points
  public int		dwidth,dheight;	  // distance of points in image (in pixels)
  public float		xres,yres;	  // dataset resolution (see imageInfo)
  public float		val[][]=null;	  // Array [x][y] for [west-east][south-north]
  
  public parameterGrid(URL DocumentBase, String streamname) {
    width=0; height=0; dwidth=0; dheight=0; xres=0; yres=0;
    StreamTokenizer st;
    Reader r;
    String word;
    float f;
    int n,y=0,i;
    InputStream is=null;
    
    try {
      is = (new URL(DocumentBase,streamname)).openStream();
      r  = new BufferedReader(new InputStreamReader(is));
      st = new StreamTokenizer(r);
      st.parseNumbers();
      st.eolIsSignificant(true);
      st.commentChar('#');
      read:
      for(;;) {
	switch (st.nextToken()) {
	case StreamTokenizer.TT_EOF: is.close();
				     if (st.ttype!= StreamTokenizer.TT_EOF)
                                        throw(new Exception(st.toString()));
				     break read;			// Ok: End
	// Quoted strings and other characters fall through and are skipped.
	default:	
        case StreamTokenizer.TT_EOL: break;                 // Nothing done here with EOL
	case StreamTokenizer.TT_WORD:
	    word=st.sval;
	    n=0;f=0;
	    st.nextToken();
	    if (st.ttype==StreamTokenizer.TT_NUMBER) {
	      f=(float) st.nval;
	      n=(int) st.nval;
	      // Names are case-sensitive. Values are truncated to int, except the two spacings.
	      if (word.compareTo("LINEPOINTS")==0)	   height = n;
	      else if (word.compareTo("SAMPLEPOINTS")==0) width  = n;
	      else if (word.compareTo("LINERESOLUTION")==0) dheight=n;
	      else if (word.compareTo("SAMPLERESOLUTION")==0) dwidth = n;
	      else if (word.compareTo("LINESPACING")==0) yres = f;
	      else if (word.compareTo("SAMPLESPACING")==0) xres = f;
	    }
	    // No extra processing for string parameters (so far)
	    // skip rest of token garbage
	    while ((st.ttype!=StreamTokenizer.TT_EOL)&&(st.ttype!=StreamTokenizer.TT_EOF)) st.nextToken();
	    break; // out of Word
	case StreamTokenizer.TT_NUMBER: // real fun starts here
	    // The array is sized once, from the header values read so far, so the header must come
	    // first. A row past height throws, which ends reading.
	    if (val==null) val=new float[width][height];
	    for(i=0;i<width;i++) {
	      val[i][y]=(float) st.nval;
	      st.nextToken();
            }
            y++;
            // Ignore skip
            while ((st.ttype!=StreamTokenizer.TT_EOL)&&(st.ttype!=StreamTokenizer.TT_EOF)) st.nextToken();
	    break;
	}
      } // for(;;)
    } // try
    catch (Exception e) {
    }
    // General cleanup
    try {
      // Any exception, including a failed open, ends reading silently and keeps the rows read so
      // far.
      if (is!=null) is.close();
    } catch (Exception e) {};
    // Consistency checks
    if ( (y>0)&&(height>0)&&(width>0)) empty=false;
    // The grid is kept only with at least one row and both sizes positive; otherwise val() returns
    // 0.
    if (empty) {height=0;width=0;}
  } // parameterGrid constructor

  public float val(double x,double y,double ixres, double iyres) { // Return interpolated value at point (x,y)
    int xi,yi;
    if (empty)                 return 0;
    if ((xres<=0)||(yres<=0)) {	                    // native resolution (e.g. image, mapGrid)
      xi=(int) (x / dwidth);
      yi=(int) (y / dheight);
    } else {                                        // native resolution is xres/yres, ixres/iyres
      // Scales the caller's coordinates to the grid's resolution: ixres 1 with xres 2 halves x.
      double xscale=ixres/xres;
      double yscale=iyres/yres;
      x*=xscale; y*=yscale;
      xi=(int) (x / dwidth);
      yi=(int) (y / dheight);
    }
    // interpolation needs the neighbour at xi+1 and yi+1
    if ((0<=xi)&&(xi<width-1)&&(0<=yi)&&(yi<height-1)) {
      // Bilinear interpolation: with dwidth 10, x=25 gives xi=2 and w=0.5, midway between columns
      // 2 and 3. The last row or column returns 0.
      double w=( x -(float) xi*dwidth)/ (float) dwidth;
      double vx0=(1-w)*val[xi][yi]+w*val[xi+1][yi];
      double vx1=(1-w)*val[xi][yi+1]+w*val[xi+1][yi+1];
      w=( y -yi*dheight)/ dheight;
      return ((float)((1-w)*vx0+w*vx1));
    } else return 0;
  }
}
