//------------------------------------------------------------------------------
//
// BASE PROJECTION
//
//------------------------------------------------------------------------------

class Projection
{

  public String name;
  /**
   * R is in metres, so x and y are in metres and Sspac and Lspac must be metres per pixel.
   */
  public double R=6370.997E3;			// earth radius
  public double pi180=Math.PI/180.0;		// degrees to radians factor
  public double x;			// projected x coordinate
  public double y;			// projected y coordinate
  public double lat;		// latitude
  public double lon;		// longitude
  public double l;			// storage for l
  public double s;			// storage for s
  public double LATfix;		// fix latitude
  public double LONfix;		// fix longitude
  public double Xfix;		// fixpoint calibraton
  public double Yfix;		// fixpoint calibraton
  public double Xcorr;		// fixpoint calibraton correction
  public double Ycorr;		// fixpoint calibraton correction
  public double Lfix;		// fix l coordinate
  public double Sfix;		// fix s coordinate
  public double Lspac;		// pixel spacing
  public double Sspac;		// pixel spacing
  public double dx;			// pixel spacing in meters
  public double dy;			// pixel spacing in meters
  //----------------------------------------------------------------------------
  // CONSTRUCTOR
  //----------------------------------------------------------------------------
  public Projection()
  {
  }

  //----------------------------------------------------------------------------
  // VIRTUAL: RAED PROJECTION PARAMETERS
  //----------------------------------------------------------------------------

  public void setParameters(String namei,double[] par)
  {
  }

  //----------------------------------------------------------------------------
  // SET FIXPOINT
  //----------------------------------------------------------------------------
  public void setFixpoint(double li,double si,double lati,double loni)
  { LATfix=lati;	// map parameter latitude fixpoint
    LONfix=loni;	// map parameter longitude fixpoint
    Lfix=li;		// map parameter l fixpoint
    Sfix=si;		// map parameter s fixpoint
    ll2xy(LATfix,LONfix);		// compute corresponding x
    Xfix=x;			// set x fixpoint
    Yfix=y;			// set y fixpoint
    Xcorr=x;		// set x fixpoint correction
    Ycorr=y;		// set y fixpoint correction
  }

  //----------------------------------------------------------------------------
  // SET PIXEL SPACING
  //----------------------------------------------------------------------------
  public void setPixelspacing(double lspaci,double sspaci)
  { Lspac=lspaci;		// pixel spacing l
    Sspac=sspaci;		// pixel spacing s
  }

  //----------------------------------------------------------------------------
  // MAPPING: world() fills in all derived data based on row/col pos
  //----------------------------------------------------------------------------
  public void world(double li, double si)
  {
    s=si;
    l=li;
    // l grows downward while y grows upward, hence the minus sign.
    xy2ll(Xcorr+Sspac*(s-Sfix),Ycorr-Lspac*(l-Lfix));	// x=Sspac*(s-Sfix)+Xcorr, y=Ycorr-Lspac*(l-Lfix)
 }

  //----------------------------------------------------------------------------
  // MAPPING: map() fills in all derived data based on lat/lon
  //----------------------------------------------------------------------------
  public void map(double lati, double loni)
  {
    ll2xy(lati,loni);
    // Sspac or Lspac of 0 gives infinite s or l. Example: Sfix 1, Xcorr 1000, Sspac 500, x 2000
    // gives s = 3.
    s=Sfix+(x-Xcorr)/Sspac;			// for easy and fast screen paint
    l=Lfix-(y-Ycorr)/Lspac;			// for easy and fast screen paint
  }

  //----------------------------------------------------------------------------
  // MAPPING ll2xy (FORWARD, to be overriden)
  //----------------------------------------------------------------------------
  public void ll2xy(double lati,double loni)
  {
    
  }

  //----------------------------------------------------------------------------
  // MAPPING xy2ll (INVERSE, to be overriden)
  //----------------------------------------------------------------------------
  public void xy2ll(double xi,double yi)
  {
  }
  
  public String name() { return name; }
  public double x() { return x; }			// projected x coordinate
  public double y() { return y; }			// projected y coordinate
  public double lat() { return lat; }		// latitude
  public double lon() { return lon; }		// longitude
  public double l() { return l; }			// l
  public double s() { return s; }			// s
  public double Xspac() { return Sspac; }	// pixel spacing s
  public double Yspac() { return Lspac; }	// pixel spacing l
  public double Xfix() { return Xfix; }		// fix location
  public double Yfix() { return Yfix; }		// fix location

}
