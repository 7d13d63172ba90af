import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

/**
 * Panel that shows a zoomed crop of one image, centred on the focus pixel. Image pixel p appears
 * at screen posx+zoom*(p-corrx+0.5), so each pixel is sampled at its centre.
 */
class ImageDisplay extends Panel 
{
  public imageInfo info;			//info (projection etc) of the displayed and loaded images
  public Label posLabel;		//label showing position (with right padding) at interactive location on the middle panel
  private interactive father;	//pointer to interactive parent function
  public int width;				//width if panel
  public int height;			//height of panel

  public double fixpointadjustdx;		//fixpoint x adjustment
  public double fixpointadjustdy;		//fixpoint y adjustment
  
  private Image image;			//pointer to image
  private Image croppedimage;	//pointer to cropped image
  public int imagewidth;		//width of source image
  public int imageheight;		//height of source image
  public int cropwidth;		//width of cropped part of image
  public int cropheight;		//height of cropped part of image
  public double zoom;			//current zoom factor

  /**
   * Zoom moves in powers of two between 2^-7 and 2^6. The limit is checked before doubling, so a
   * zoom of 40 set through setZoom still doubles to 80.
   */
  private static final double maxZoom=64;		//maximum zoom level
  private static final double minZoom=0.0078125;//minimum zoom level

  private int corrx;			//x image correction
  private int corry;			//y image correction
  private int posx;				//x position
  private int posy;				//y position
  private int focusx;			//x focus point
  private int focusy;			//y focus point
  private ImageFilter imagefilter = null;	//pointer to filter

  /**
   * getFocusX()
   * returns x focus point
   **/
  int getFocusX() { return(focusx); }
  /**
   * getFocusY()
   * returns y focus point
   **/
  int getFocusY() { return(focusy); }

  /**
   * setFilter()
   * set image filter, for color transforms
   **/
  void setFilter(ImageFilter filter) { imagefilter = filter; }

  /**
   * setImage()
   * set image, update image size
   **/
  void setImage(Image img)
  {
    // A null image is ignored, and the previous image, crop and filter stay in place.
    if (img != null) 
    {
      image = img;
      // Image.getWidth and getHeight return -1 while the size is still unknown, so the image
      // should be fully loaded before this call.
      imagewidth = image.getWidth(father);
      imageheight = image.getHeight(father);
      // A new image drops the old crop and filter. Nothing new is shown until recrop runs.
      croppedimage = null;
      imagefilter = null;
      filtertone = 0;
    }
  }

  /**
   * getImage()
   * get image pointer
   **/
  Image getImage() { return(image); }
  /**
   * getcroppedImage()
   * get cropped image pointer
   **/
  Image getcroppedImage() { return(croppedimage); }

  /**
   * getimageWidth()
   * get image with
   **/
  int getimageWidth() { return(imagewidth); }
  /**
   * getimageHeight()
   * get image height
   **/
  int getimageHeight() { return(imageheight); }



  /**
   * invertImage()
   * invert (toggle) image state
   **/
  boolean invertImage() 
  { 
    inverted = !inverted;
    return(inverted);
   }
  /**
   * setInverted()
   * set inverted state
   **/
  void setInverted(boolean value) { inverted = value; }
  /**
   * getInverted()
   * get inverted state
   **/
  boolean getInverted() { return(inverted); }


  /**
   * setlastX()/getlastX()
   * get/set last position x of mouse click
   **/
  void setlastX(double x) { lastX=x; }
  double getlastX() { return(lastX); }
  /**
   * setlastY()/getlastY()
   * get/set last position y of mouse click
   **/
  void setlastY(double y) { lastY=y; }
  double getlastY() { return(lastY); }

  /**
   * setlastS()/getlastS()
   * set/get last position s of mouse click
   **/
  void setlastS(int s) { lastS=s; }
  int getlastS() { return(lastS); }
  /**
   * setlastL()/getlastL()
   * get/set last position l of mouse click
   **/
  void setlastL(int l) { lastL=l; }
  int getlastL() { return(lastL); }

  /**
   * setlastLat()/getlastLat()
   * get/set last latitude of mouse click
   **/
  void setlastLat(double lat) { lastLat=lat; }
  double getlastLat() { return(lastLat); }
  /**
   * setlastLon()/getlastLon()
   * get/set last longitude of mouse click
   **/
  void setlastLon(double lon) { lastLon=lon; }
  double getlastLon() { return(lastLon); }

  /**
   * zoomIn()
   * zoom in one step (*2), return true if succeeded
   **/
  boolean zoomIn()
  {
    boolean zoomsucceeded = false;
    if (zoom<maxZoom) 
    { 
      zoom*=2;
      zoomsucceeded=true; 
    }
    return(zoomsucceeded);
  }
  /**
   * zoomOut()
   * zoom out one step (/2), return true if succeeded
   **/
  boolean zoomOut()
  {
    boolean zoomsucceeded = false;
    if (zoom>minZoom) 
    { 
      zoom/=2;
      zoomsucceeded=true; 
    }
    return(zoomsucceeded);
  }

  /**
   * setZoom()
   * set zoom, recrop image
   **/
  void setZoom(double z)
  {
    // No range check here, unlike zoomIn and zoomOut.
    zoom = z;
    recrop();
  }
  /**
   * getZoom()
   * get zoom
   **/
  double getZoom() { return(zoom); }
  
  /**
   * getImageX()
   * given screen x coordinate, compute image x coordinate
   **/
  double getImageX(int xmag) { return(getImageXrelative(xmag)+corrx); }

  /**
   * getImageY()
   * given screen y coordinate, compute image y coordinate
   **/
  double getImageY(int ymag) { return(getImageYrelative(ymag)+corry); }

  /**
   * getImageXrelative()
   * given screen x coordinate, compute image x coordinate (without adding corrx)
   **/
  double getImageXrelative(int xmag) { return((xmag-posx) / zoom-0.5); }
  /**
   * getImageYrelative()
   * given screen y coordinate, compute image y coordinate (without adding corry)
   **/
  double getImageYrelative(int ymag) { return((ymag-posy) / zoom-0.5); }


  /**
   * getScreenX()
   * given image x coordinate, compute screen x coordinate
   **/
  double getScreenX(int xpos) { return(posx+zoom*(xpos-corrx+0.5)); }
  /**
   * getScreenY()
   * given image y coordinate, compute screen y coordinate
   **/
  double getScreenY(int ypos) { return(posy+zoom*(ypos-corry+0.5)); }


  /**
   * setFocus()
   * given pixel coordinates, set focus (without recropping)
   **/
  void setFocus(int x,int y)
  {
    focusx=x;
    focusy=y;
  }

  /**
   * setFocus()
   * given lat lon coordinates, set focus (without recropping)
   **/
  void setFocus(double latfocus,double lonfocus)
  {
    info.projection.map(latfocus,lonfocus);							// convert to pixel coordinates
    int xfocus=(int)info.projection.s()-1; 						// s is 1-based, not 0-based
    int yfocus=(int)info.projection.l()-1; 						// l is 1-based, not 0-based
    setFocus(xfocus,yfocus);
  }

  
  // color display
  private int filtertone = 0;	//filter tone index
  private int maxtone = 8;		//maximum number of tones
  private boolean startadjust;	//true if color adjust is in progress
  private Color adjustfrom;		//zero saturation color of color adjust
  private Color adjustto;		//maximum saturation color of color adjust
  private boolean mapfromhue;	//convert from hue to brightness
  private boolean maptohue;		//convert to hue from brightness

  private boolean inverted;		//true if image inverted
  private int lastS;			//last clicked point s
  private int lastL;			//last clicked point l
  private double lastX;			//last clicked point x
  private double lastY;			//last clicked point y
  private double lastLat;		//last clicked point lat
  private double lastLon;		//last clicked point lon
  private Image lastimage;		//pointer to last image




  /**
   * update()
   * update image (backbuffering canceled)
   **/
  public void update(Graphics g)
  {
    paint(g);	// no background update to prevent flickering
  }


  /**
   * ImageDisplay()
   * constructor, initialize 
   **/
  public ImageDisplay(interactive f)
  {
    posLabel = new Label("000000000");
    width=500;
    height=500;
    father=f;
    lastimage=null;
    zoom=1;
    image = null;
    croppedimage = null;
    imagefilter = null;
    lastX=0;
    lastY=0;
    lastL=0;
    lastS=0;
    lastLat=0;
    lastLon=0;
  }

  /**
   * getFixX()
   * Return fixpoint position x on screen
   **/
  public int getFixX()
  {
    // The adjustment is in image pixels but has no +0.5 centre offset, unlike getScreenX.
    return((int)(posx+(fixpointadjustdx-corrx)*zoom));
  }

  /**
   * getFixY()
   * Return fixpoint position y on screen
   **/
  public int getFixY()
  {
    return((int)(posy+(fixpointadjustdy-corry)*zoom));
  }





  /**
   * recrop()
   * (re)create cropped image from zoom factor and focus point
   **/
  void recrop()
  {
    // Uses the width and height stored by the last paint. Before the first paint these are the
    // constructor's 500x500.
    Image src = image;			// source image
    if (src != null)
    {
      int w = imagewidth;		// image width
      int h = imageheight;		// image height

      int x0 = 0;
      int y0 = 0;
      int x1 = w - 1;
      int y1 = h - 1;

      corrx = 0;
      corry = 0;
      // Places the focus pixel at the panel centre.
      posx = (int)(width / 2 - focusx * zoom);
      posy = (int)(height / 2 - focusy * zoom);
      // If the image would start left of the panel, cropping starts corrx pixels in and drawing
      // starts at 0. Example: width 500, focusx 400, zoom 2 gives posx -550, corrx 275, posx 0.
      if (posx < 0) 
      { 
		corrx = (int)(-posx / zoom);
		x0 += corrx; 
		posx = 0; 
      }
      // The crop is capped to what fits between posx and the panel edge at this zoom. In the
      // example above that is 250 pixels.
      int dwz = x1 - x0 + 1; 
      int dwz1 = (int)((width - posx) / zoom);
      if (dwz1 < dwz) 
		dwz = dwz1;

      if (posy < 0) 
      {
		corry = (int)(-posy / zoom); 
		y0 += corry;
		posy = 0; 
      }
      int dhz = y1 - y0 + 1; 
      int dhz1 = (int)((height - posy) / zoom);
      if (dhz1 < dhz) 
	dhz = dhz1;

      cropwidth = dwz;
      cropheight = dhz;

      CropImageFilter cropfilter = new CropImageFilter(x0, y0, dwz, dhz);
      FilteredImageSource fis = new FilteredImageSource(src.getSource(), cropfilter);
      // The colour filter runs on the cropped area only, not on the whole image.
      if (imagefilter == null)
	croppedimage = createImage(fis);
      else
      {
	Image aoi = createImage(fis);
	FilteredImageSource fis2 = new FilteredImageSource(aoi.getSource(), imagefilter);
	croppedimage = createImage(fis2);
      }
    }
  }


  /**
   * paint()
   * paint displayed image, so including zoom and scrolling
   **/
  public void paint(Graphics g)
  {
    // The panel size is derived from the parent's size minus the four border panels.
    Dimension td= father.getSize();
    Dimension ed= father.eastPanel.getSize();
    Dimension wd= father.westPanel.getSize();
    Dimension nd= father.northPanel.getSize();
    Dimension sd= father.southPanel.getSize();


    width= td.width-ed.width-wd.width;		// computer middle panel width
    height= td.height-nd.height-sd.height;	// compute middle panel height


    // The clear runs only when the crop changes or the image is hidden. update skips the
    // background clear, so unchanged frames do not flicker.
    if ((lastimage != croppedimage)||(father.imagehidden)) // ...if e.g. cropped image has replaced previous image, and fast repaint is required
    {
      g.clearRect(0, 0, width, height); 		// clear background  (only once when switching image src)
      lastimage = croppedimage;
    }
    if (!father.imagehidden&&(croppedimage != null))		// if current image is available and not hidden
      g.drawImage(croppedimage, posx, posy, (int)(cropwidth*zoom), (int)(cropheight*zoom), this);	// display image
    
    // A coastline failure is reported, and painting goes on so that markers are still drawn.
    try {
 
    father.docoastlines(g);		// draw contour information
    }

    catch(Exception e) {
      	father.slowshow("Coastlines exception>"+e);
      }


    // Markers are drawn while the button offers to turn them off.
    if (father.revealButton.getLabel().compareTo("markers off")==0)
    {
      father.showmarkers(g);
    }
  }

  /**
   * getPreferredSize()
   * return preferred size of image panel
   **/
  public Dimension getPreferredSize()
  {
    return(new Dimension(width, height));
  }


  /**
   * Draws an arrow from IDA's last click to IDB's last click. Any exception is swallowed, so a
   * failure draws nothing.
   */
  void showlastmarker(Graphics g,int n)
  {
	  try {
		  
	  info.projection.map(father.IDA.getlastLat(),father.IDA.getlastLon());

	  int x0=(int)getScreenX((int)info.projection.s()-1);
	  int y0=(int)getScreenY((int)info.projection.l()-1);
	   
	  info.projection.map(father.IDB.getlastLat(),father.IDB.getlastLon());

	  int x1=(int)getScreenX((int)info.projection.s()-1);
	  int y1=(int)getScreenY((int)info.projection.l()-1);
	   
	  
	  Color savedcolor=g.getColor();

	  int dx=x1-x0;
	  int dy=y1-y0;
	  // The angle points back along the line from the head. The two barbs are 12 px long and
	  // spread ±18° (0.1π). Example: a line going straight down gives barbs that point upward.
	  double a=Math.atan2(-(double)dx,-(double)dy);			// base angle
	  double r=12;												// point distance 
	  double da=0.1*Math.PI;											// angle difference from base
	  g.drawLine(x0,y0,x1,y1); 									// draw line
	  g.drawLine(x1,y1,x1+(int)(r*Math.sin(a+da)),y1+(int)(r*Math.cos(a+da))); 	// draw point
	  g.drawLine(x1,y1,x1+(int)(r*Math.sin(a-da)),y1+(int)(r*Math.cos(a-da))); 	// draw point

	  g.setColor(savedcolor);


	  }
	  
	  catch(Exception e) {}

  }

  /**
   * Draws the same arrow between two image pixels, each shifted by the fixpoint adjustment
   * truncated to whole pixels.
   */
  void amarker(Graphics g,int xi0,int yi0,int xi1,int yi1,int n)
  {
	  int x0=(int)getScreenX(xi0)+(int)fixpointadjustdx;
	  int y0=(int)getScreenY(yi0)+(int)fixpointadjustdy;
	   
	  int x1=(int)getScreenX(xi1)+(int)fixpointadjustdx;
	  int y1=(int)getScreenY(yi1)+(int)fixpointadjustdy;
	   
	  Color savedcolor=g.getColor();

	  int dx=x1-x0;
	  int dy=y1-y0;
	  double a=Math.atan2(-(double)dx,-(double)dy);			// base angle
	  double r=12;												// point distance 
	  double da=0.1*Math.PI;											// angle difference from base
	  g.drawLine(x0,y0,x1,y1); 									// draw line
	  g.drawLine(x1,y1,x1+(int)(r*Math.sin(a+da)),y1+(int)(r*Math.cos(a+da))); 	// draw point
	  g.drawLine(x1,y1,x1+(int)(r*Math.sin(a-da)),y1+(int)(r*Math.cos(a-da))); 	// draw point

	  g.setColor(savedcolor);
  }
  
 



  /**
   * marker()
   * paint markers
   **/
  void marker(Graphics g,int x,int y,int n)
  {
	 
	  
	  // Draws a green X with half-size 11 px, and the number n offset 5 px down-right.
	  int xz=(int)getScreenX(x);
	  int yz=(int)getScreenY(y);
	   
	  Color savedcolor=g.getColor();

	  Color brightgreen = new Color(0x00ff00);  		// bright green

	  g.setColor(brightgreen);
	  
	  int d=10;
	  int dxn=xz-1-d;
	  int dxp=xz+1+d;
	  int dyn=yz-1-d;
	  int dyp=yz+1+d;
	  
	  g.drawLine(dxn,dyn,dxp,dyp); 									// draw line
	  g.drawLine(dxn,dyp,dxp,dyn); 									// draw line

	  Font savedfont=g.getFont();


	  g.setFont(new Font("Helvetica",Font.PLAIN,10)); 		// set new font
	  g.drawString(""+n, xz+5, yz+5); // draw marker number
	  g.setFont(savedfont);			// restore font
	  g.setColor(savedcolor);
   }

}
