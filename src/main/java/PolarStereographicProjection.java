//------------------------------------------------------------------------------
//
// POLAR STEREOGRAPHIC PROJECTION
//
//------------------------------------------------------------------------------

class PolarStereographicProjection extends Projection
{ public String name=null;
  /**
   * par[0] is the origin longitude, the sign of par[1] picks the hemisphere, and par[2] is the
   * true-scale latitude, all in degrees.
   */
  public double LATts;
  public double LONx0;
  public double pol;		// pole scale factor
  public boolean NORTH;

  //----------------------------------------------------------------------------
  // CONSTRUCTOR
  //----------------------------------------------------------------------------
  public PolarStereographicProjection()
  { 
    Xcorr=0;	// clear  
    Ycorr=0;	// clear
    Xfix=0;
    Yfix=0;
  }

  //----------------------------------------------------------------------------
  // SET PARAMETERS
  //----------------------------------------------------------------------------
  public void setParameters(String namei,double[] par)
  {
    name=namei;					// record name
    Xcorr=0;					// clear x
    Ycorr=0;					// clear y
    LONx0=par[0]*pi180;			// origin longitude
    LATts=par[2]*pi180;			// latitude of true scale
    NORTH=(par[1]>=0);			// north or south
	// pol = cos²(π/4−|LATts|/2) = (1+sin|LATts|)/2. For LATts=90° pol is 1; for 60° it is about
	// 0.933.
	pol=Math.cos(Math.PI*0.25-Math.abs(LATts)/2);						// north pole modifation
    pol*=pol;													// north pole modifation
  }
    
  //----------------------------------------------------------------------------
  // MAPPING ll2xy (FORWARD)
  //----------------------------------------------------------------------------
  public void ll2xy(double lati,double loni)
  { double rr;
    double aa;
    lat=lati;
    lon=loni;
    lati*=pi180;													// convert to radians
    loni*=pi180;													// convert to radians
    if (NORTH)
	{
		rr=R*2*Math.tan(Math.PI*0.25-lati/2)*pol;									// radius
        aa=loni-LONx0;													// angle
    }
    else
    { rr=R*2*Math.tan(Math.PI*0.25+lati/2)*pol;									// radius
      // In the south, longitude is mirrored and rotated by π.
      aa=LONx0-loni+Math.PI;												// angle
    }
    x=rr*Math.sin(aa);												// x=Sspac*(s-Sfix)+Xcorr
    y=-rr*Math.cos(aa);												// y=Ycorr-Lspac*(l-Lfix)
  }

  //----------------------------------------------------------------------------
  // MAPPING xy2ll (INVERSE)
  //----------------------------------------------------------------------------
  public void xy2ll(double xi,double yi)
  { double rr;
    x=xi;															// x=Sspac*(s-Sfix)+Xcorr
    y=yi;															// y=Ycorr-Lspac*(l-Lfix)
    rr=Math.sqrt(x*x+y*y);											// radius
    // Inverts the radius formula. The result is non-negative and is negated below for the south.
    lat=(Math.PI*0.25-Math.atan(rr/R/pol/2))*2;
    // Picks the quadrant by the sign of y. When y is 0, the sign of x selects ±90°.
    if (y<0)
    { lon=Math.atan(x/y);													// longitude
    }
    else if (y>0)
    { lon=Math.atan(x/y); 													// longitude
      lon+=Math.PI;
    }
    else
    { if (x<0)
      lon=Math.PI*0.5;
      else if (x>=0)
        lon=-Math.PI*0.5;
    }
    if (NORTH)
    { 
        lon=LONx0-lon;
    }
    else
    { lat=-lat;
      lon=LONx0+lon;
      lon-=Math.PI;
    }
    lat/=pi180;														// convert to degrees
    lon/=pi180;														// convert to degrees
  }
}
