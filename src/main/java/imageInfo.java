import java.awt.Image;

/**
 * Holds one image's source, coastline, grid and placement settings.
 */
class imageInfo {
  public String	url;		// Location of the source information
  public String title;		// Local title
  public String	imagefile;	// Location of the image
  public String[] coastfile;	// Locations of the coastlines
  public String[] coasttitle;	// names of coastlines
  public String gridfile;	// Location of the data (as Grif Grid)
  public String latgridfile;	// Latitude Grid File
  public String longridfile;	// Longitude Grid File
  public String valgridfile;	// Grid with same structure as (Longitude,) Latitude Grid
  public String timestamp;	// Time of creation or last modification
  public Image	raster;		// Pointer to Java image
  public int    noofcoastlines;	// Number of coastlines
  public float	xres;		// Resolution divider (1 means no compression)
  public float	yres;
  public float	offsetx;	// Offset to image left upper pixel
  public float	offsety;	//   (relative to the base image @ (0,0))
  public Projection projection;	// Cartographic projection
  public LegendPanel legend;	// Legend
  
  imageInfo(int noofcoasts) {
    String empty = "";
    raster=null;
    url=null;
    // The coast arrays get noofcoasts null slots while noofcoastlines starts at 0, and a negative
    // count throws. The grid and timestamp fields share one empty string; title, imagefile and
    // legend stay null.
    coastfile= new String[noofcoasts];
    coasttitle=new String[noofcoasts];
    gridfile=empty;
    latgridfile=empty;
    longridfile=empty;
    valgridfile=empty;
    timestamp=empty;
    noofcoastlines=0;
    xres=1;
    yres=1;
    offsetx=0;
    offsety=0;
    projection=null;
  }
}
