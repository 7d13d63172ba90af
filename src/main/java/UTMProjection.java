/**
 * Converts between geographic latitude and longitude in degrees and UTM easting and northing in
 * metres, using series in the third flattening n of the International 1924 ellipsoid.
 * setParameters must run first: through setzone it sets the central meridian L0 and fills the four
 * coefficient arrays that both conversions read. ll2xy turns latitude into conformal latitude with
 * bg, maps it to spherical transverse Mercator and corrects the result with the complex series
 * gtu; xy2ll runs the same steps backward with utg and gb. Both methods store their input and
 * their result in the inherited lat, lon, x and y fields. Southern latitudes use a 20,000,000 m
 * false northing.
 */
class UTMProjection extends Projection {
  public String name;
  public double R      = 6378388.0;      // Radius of the Spheroid
  public double a      = R;              // apparently the same
  public double zonenr = 32;
  public double fl     = 1/297.0;
  public double m0     = 0.0004;

  /**
   * Third flattening: with fl=1/297 this is exactly 1/593, about 0.001686.
   */
  public double n   = fl/(2-fl);
  public double m   = n*n * (1.0/4 + n*n/64);
  public double w   = a * (-n - m0 + m*(1.0-m0)) / (1.0 + n);
  /**
   * Works out to a(1-m0)(1+m)/(1+n), the meridian radius times the scale factor 0.9996.
   */
  public double Q_n = a + w;
  public double E0  = 500000.0;       // Easting  of central meridian.
               // The northing (N0) is 0 on the northern hemisphere and 20e6 on the southern hemisphere
  public double L0 = (zonenr-30)*6-3; // Central meridian of the map projection (em)

  /**
   * Four series coefficients each; they stay zero until setzone runs.
   */
  public double bg[] = new double[4];
  public double gb[] = new double[4];
  public double gtu[] = new double[4];
  public double utg[] = new double[4];

  boolean SOUTH;

  public UTMProjection() {
    super();
  }

  /**
   * par[0] is the zone number, truncated to int; SOUTH is set only when par[1] is exactly 1.
   */
  @Override
  public void setParameters(String projName,double par[]) {
    name = projName;
    Xcorr   = 0;
    Ycorr   = 0;
    // setzone sets zonenr, its central meridian L0 and the series coefficients.
    setzone((int)par[0]);
    SOUTH   = (par[1]==1);
  }

  @Override
  public void ll2xy(double latIn,double lonIn) {
    lat = latIn;
    lon = lonIn;
    double B  = lat;  // Lat
    double L  = lon;  // Lon
    // The series run on the absolute latitude; a negative latitude is mirrored back below with the
    // false northing.
    boolean neg_geo = B < 0;
    B = Math.abs((B * Math.PI / 180));
    double res_clensin = clen_sin(bg, 4, 2*B);
    double Bg_r = B + res_clensin; // Bg-r in radial
    // Longitude from the central meridian in radians; in zone 32 (L0 = 9), longitude 12 gives 3
    // degrees, about 0.0524.
    double Lg_r = (L - L0) * Math.PI/180;
    double cos_BN = Math.cos(Bg_r);
    double Np = arg(Math.cos(Lg_r)*cos_BN,Math.sin(Bg_r));
    double Ep = arc_tanh(Math.sin(Lg_r)*cos_BN);
    double[] d = clen_k_sin(gtu, 4, 2*Np, 2*Ep);
    double dN = d[0];
    double dE = d[1];
    Np += dN;
    Ep += dE;
    double N = Q_n * Np;
    // E0 puts the central meridian at easting 500000.
    double E = Q_n * Ep + E0;
    if (neg_geo)
      N = -N + 20000000.0;
    x = E;
    y = N;
  }

  @Override
  public void xy2ll(double xIn,double yIn) {
    x = xIn;
    y = yIn;
    double E = x;
    double N = y;
    // Any northing above 1e7 is read as southern and becomes negative, so the series again work on
    // its absolute value.
    if(N > 1.0e7)
      N -= 20000000.0;
    boolean neg_utm = N < 0;
    double Np = Math.abs(N / Q_n);
    double Ep = (E - E0) / Q_n;
    double[] d = clen_k_sin(utg, 4, 2*Np, 2*Ep);
    double dN = d[0];
    double dE = d[1];
    Np += dN;
    Ep += dE;
    double cos_BN = Math.cos(Np);
    double Lg_r = arg(cos_BN,sinh(Ep));
    double Bg_r = arg(cos_BN,Math.sin(Np)*Math.cos(Lg_r));
    double res_clensin = clen_sin(gb, 4, 2*Bg_r);
    Bg_r += res_clensin;
    double Bg = Bg_r * 180.0/Math.PI;
    if (neg_utm) Bg *= -1.0;
    double Lg = Lg_r * 180.0/Math.PI;
    Lg += L0;
    lat = Bg;
    lon = Lg;
  }

  /**
   * L0 = (zone-30)*6-3 gives 9 degrees for zone 32 and -177 for zone 1; the coefficients depend
   * only on n, so they are the same for every zone.
   */
  public void setzone(int utmzone) {
    zonenr = utmzone;
    L0 = (zonenr-30)*6-3; // Central meridian of the map projection (em)
    for(int r=0;r<4;r++) {
      switch(r) {
        case 0: bg[r] = n*(-2 + n*(2.0/3 + n*(4.0/3 + n*(-82.0/45))));  break;
        case 1: bg[r] = Math.pow(n,2)*(5.0/3 + n*(-16.0/15 + n*(-13.0/9)));  break;
        case 2: bg[r] = Math.pow(n,3)*(-26.0/15 + n*34.0/21.0);              break;
        case 3: bg[r] = Math.pow(n,4)*(1237.0/630);                          break;  
        default: break;
      }
      switch(r) {
        case 0: gb[r] = n*(2 + n*(-2.0/3 + n*(-2 + n*116.0/45.0)));       break;
        case 1: gb[r] = Math.pow(n,2)*(7.0/3 + n*(-8.0/5 + n*(-227.0/45)));  break;
        case 2: gb[r] = Math.pow(n,3)*(56.0/15 + n*(-136.0/35));             break;
        case 3: gb[r] = Math.pow(n,4)*(4279.0/630);                          break;  
        default: break;
      }
      switch(r) {
        case 0: gtu[r] = n*(1.0/2 + n*(-2.0/3 + n*(5.0/16 + n*41.0/180.0)));   break;
        case 1: gtu[r] = Math.pow(n,2)*(13.0/48 + n*(-3.0/5 + n*(557.0/1440)));  break;
        case 2: gtu[r] = Math.pow(n,3)*(61.0/240 + n*(-103.0/140));              break;
        case 3: gtu[r] = Math.pow(n,4)*(49561.0/161280);                         break;
        default: break;
      }
      switch(r) {
        case 0: utg[r] = n*(-1.0/2 + n*(2.0/3 + n*(-37.0/96 + n*(1.0/360))));     break;
        case 1: utg[r] = Math.pow(n,2)*(-1.0/48 + n*(-1.0/15 + n*(437.0/1440)));    break;
        case 2: utg[r] = Math.pow(n,3)*(-17.0/480 + n*(37.0/840));                  break;
        case 3: utg[r] = Math.pow(n,4)*(-4397.0/161280);                            break;      
        default: break;
      }
    }
  }

  double sinh(double x) { return ((Math.exp(x) - Math.exp(-x))/2); }
  double cosh(double x) { return ((Math.exp(x) + Math.exp(-x))/2); }

  /**
   * Takes x before y, the reverse of Math.atan2.
   */
  double arg(double x,double y) { return (Math.atan2(y,x)); }

  double arc_tanh(double x) {
    // Inputs above .95 are capped, which limits the result to about 1.83 instead of letting it
    // grow toward infinity at 1.
    if (x > .95) x = .95;
    return (Math.log((1+x)/(1-x))/2);
  }

  /**
   * Sums array[k-1]*sin(k*argument) for k from 1 to grad with the Clenshaw recurrence; grad must
   * not exceed the array length, and grad=1 gives array[0]*sin(argument).
   */
  public double clen_sin(double[] array,int grad,double argument) {
    double cos_arg = 2*Math.cos(argument);
    double hr1 = 0,hr = 0,hr2;
    for(int t=grad;0<t;t--) {
      hr2 = hr1;
      hr1 = hr;
      hr = array[t-1] + cos_arg*hr1 - hr2;
    }
    return hr*Math.sin(argument);
  }
  
  /**
   * Complex form of clen_sin for the argument arg_real + i*arg_imag; it returns the real and
   * imaginary parts of the sum in that order.
   */
  public double[] clen_k_sin(double[] array,int grad,double arg_real,double arg_imag) {
    double  hr1 = 0,hr = 0,hr2 = 0;
    double  hi1 = 0,hi = 0,hi2 = 0;
    double sin_arg_r = Math.sin(arg_real); // only calculate once
    double cos_arg_r = Math.cos(arg_real);
    double sinh_arg_i = sinh(arg_imag); // only calculate once
    double cosh_arg_i = cosh(arg_imag);
    // Real and imaginary parts of 2*cos of the complex argument, the recurrence multiplier.
    double r = 2*cos_arg_r*cosh_arg_i;
    double i = -2*sin_arg_r*sinh_arg_i;
    double z =0;
    for(int t = grad; 0<t; t--) {
      hr2 = hr1;
      hr1 = hr;
      hi2 = hi1;
      hi1 = hi;
      // z holds the new real part until hi, which also reads hr1 and hi1, has been computed.
      z = array[t-1] + r*hr1 - i*hi1 - hr2;
      hi = i*hr1 + r*hi1 - hi2;
      hr = z;
    }
    // r and i now hold sin of the complex argument, and the return multiplies it by (hr + i*hi).
    r = sin_arg_r*cosh_arg_i;
    i = cos_arg_r*sinh_arg_i;
    return new double[] {r*hr - i*hi, r*hi + i*hr};
  }
}
