//------------------------------------------------------------------------------

class LambertProjection extends Projection
{ public String name=null;			// name
  public double LATts;				// latitude of true scale
  public double LONx0;				// longitude at x0

  //----------------------------------------------------------------------------
  // CONSTRUCTOR
  //----------------------------------------------------------------------------
  public LambertProjection()
  { Xcorr=0;
    Ycorr=0;
    // The fixpoint is computed from the current LATts and LONx0. setParameters zeroes Xcorr and
    // Ycorr without recomputing it, so setFixpoint must be called after setParameters.
    setFixpoint(1,1,82.464302,-29.390822);	// default lat lon fixpoint
  }

  //----------------------------------------------------------------------------
  // SET PARAMETERS
  //----------------------------------------------------------------------------
  public void setParameters(String namei,double[] par)
  {
    name=namei;					// record name
  Xcorr=0;						// clear x
  Ycorr=0;						// clear y
  // par[0] and par[1] are in degrees.
  LATts=par[0]*pi180;			// latitude of true scale
  LONx0=par[1]*pi180;			// longitude at x0
  }
    
  //----------------------------------------------------------------------------
  // MAPPING ll2xy (FORWARD)
  //----------------------------------------------------------------------------
  public void ll2xy(double lati,double loni)
  {
    lat=lati;
    lon=loni;
    lati*=pi180;											// convert latitude jto radians
    loni*=pi180;											// convert longitude to radians
    double n=Math.sin(LATts);							// cone constant
    double t=n*(loni-LONx0);							// polar angle
    // r = R·cot(φ0)·(tan(π/4−φ/2)/tan(π/4−φ0/2))^n, which equals R·cot(φ0) at the true-scale
    // latitude.
    double r=R/Math.tan(LATts)*(Math.pow(Math.tan(Math.PI*0.25-lati/2),n)/Math.pow(Math.tan(Math.PI*0.25-LATts/2),n));	// lambert radius
    x=r*Math.sin(t);											// x=Sspac*(s-Sfix)+Xcorr
    y=-r*Math.cos(t);											// y=Ycorr-Lspac*(l-Lfix)
  }

  //----------------------------------------------------------------------------
  // MAPPING xy2ll (INVERSE)
  //----------------------------------------------------------------------------
  public void xy2ll(double xi,double yi)
  { double n;
    x=xi;
    y=yi;
    double r=Math.sqrt(x*x+y*y);						// lambert radius
    // atan2 keeps polar angles beyond ±π/2. For a southern true scale latitude r is negative in
    // ll2xy, so x and y come with their signs flipped.
    double t=Math.atan2(Math.signum(LATts)*x,-Math.signum(LATts)*y);	// polar angle
    n=Math.sin(LATts);									// cone constant
    // For a southern standard parallel n is negative. Flipping r keeps the pow base positive.
    if (n<0.0) r=-r;									// southern true scale latitude
    lat=Math.PI/2-2*Math.atan(Math.tan(Math.PI*0.25-LATts/2)*Math.pow(r/R*Math.tan(LATts),1/n));	// latitude
    lon=LONx0+t/n;										// longitude
    lat/=pi180;											// convert to degrees
    lon/=pi180;											// convert to degrees
  }
}
