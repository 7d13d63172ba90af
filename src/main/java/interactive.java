/*
 * Runs a desktop viewer for georeferenced raster images with vector overlays: one JPanel builds a
 * border layout of button panels around two alternating image displays, and the field ID always
 * names the active one. Image descriptions come either from keyword .info files or from zip
 * archives that hold a raster and XML metadata. Both paths set a map projection, which later turns
 * latitude and longitude into image line and sample and back. Vector layers come from keyword
 * layer files and from shapefiles, plain or zipped, and ice-chart and meteo polygons also go into
 * the shared areapolygon lookup. Button commands reach actionPerformed as action-command strings,
 * mouse presses go through pixelstuff, which runs the focus, fix-point, statistics and distance
 * modes held in pixelaction, and every relative file name resolves against mystaticbase.
 */
import diewald_shapeFile.files.dbf.DBF_Field;
import diewald_shapeFile.files.dbf.DBF_File;
import diewald_shapeFile.files.shp.SHP_File;
import diewald_shapeFile.files.shp.shapeTypes.ShpPoint;
import diewald_shapeFile.files.shp.shapeTypes.ShpPolyLine;
import diewald_shapeFile.files.shp.shapeTypes.ShpPolygon;
import diewald_shapeFile.files.shp.shapeTypes.ShpShape;
import diewald_shapeFile.files.shx.SHX_File;
import diewald_shapeFile.shapeFile.ShapeFile;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Serves as the content pane, as the action listener of every button that gets one, and as the
 * mouse listener of both image displays. It implements Runnable, but run only prints a status
 * line. Construction order matters: the constructor must set the total size before init, and start
 * must run before any image info is parsed, because start allocates coastcolors.
 */
public class interactive extends JPanel
    implements Runnable,ActionListener,MouseListener{
    
    /**
     * Created on the first open-file command and then reused, so later dialogs start in the folder
     * the chooser last showed.
     */
    JFileChooser fc;
    JFrame jf;
    
    /**
     * Sets the load base to the working directory as a file URL, with a trailing separator so that
     * relative names resolve inside it. It then fixes the total size before init, because init
     * sizes every border panel from totalappletwidth and totalappletheight.
     */
    interactive(){
        
        String current = "file:"+File.separatorChar;
        try {
            // getCanonicalPath can throw an IOException; the catch falls back to the file-system
            // root.
            current = "file:"+new File(".").getCanonicalPath()+File.separatorChar;
        } catch (Exception e) {
            current = "file:"+File.separatorChar;
        }
        setMyBase(current);
        
        totalappletwidth = 1200;
        totalappletheight =  900;
        init();
        fc = null;
        setPreferredSize(new Dimension(totalappletwidth, totalappletheight));
        appcolor = new Color(0.9f,0.95f,1f);
        setBackground(appcolor);
        // The ice-egg renderer is made on the first ICECHART click and reused after that.
        lasticeegg = null;
    }
    /**
     * When true, init adds the flip button, and the south panel gets the keep, reveal and unkeep
     * buttons. pixelstuff then stops writing clicked positions to the logbox, and the keep button
     * writes the paired positions instead.
     */
    public boolean twinflag = false;
    public boolean firstload = true;
    /**
     * Also the help button's label and therefore its action command; actionPerformed tests it with
     * String.matches, where the '.' matches any character.
     */
    public String Version = "v16.120sa";
    public String Copyrights = "Copyright by Example Author @ icemap.example";
    public int totalappletwidth;
    public int totalappletheight;
    private Iceegg lasticeegg;
    //-----------------------------
    public Panel IDPanel;
    /**
     * IDA and IDB both exist from init on. ID is whichever one is shown in the centre, and every
     * pointer, zoom and load operation acts on ID only.
     */
    public ImageDisplay IDA;
    public ImageDisplay IDB;
    public ImageDisplay ID;
    private Font font10;
    private Font font12;
    private Font fontlists;
    private Font fontbuttons;
    /**
     * Tag appended to each logbox line. Turning the logbox on sets it to 1 and the first logged
     * click changes it to 2, so only the first line after switching on carries 1.
     */
    private int logboxmode;
    private Button newdateButton;
    private Button poleButton;
    public  Button openButton;
    public  Button loadButton;
    JButton testButton;
    public HardButton synconlineButton;
    public HardButton syncofflineButton;
    public HardButton unfilterButton;
    public HardButton hideimageButton;
    public HardButton focusButton;
    public HardButton zoominButton;
    public HardButton zoomoutButton;
    public HardButton maph2hButton;
    public HardButton mapi2hButton;
    public HardButton mapi2iButton;
    public HardButton maph2iButton;
    public HardButton invertButton;
    public HardButton toggleButton;
    public HardButton applyButton;
    public HardButton fixpointadjustButton;
    public HardButton statisticsButton;
    public HardButton distanceButton;
    public HardButton saturationincreaseButton;
    public HardButton saturationdecreaseButton;
    public HardButton logboxButton;
    public HardButton switchButton;
    public Button keepButton;
    public Button unkeepButton;
    public Button revealButton;
    /**
     * markerlist keeps four doubles per marker: latitude and longitude on IDA, then on IDB. Its
     * 2000 entries hold 500 markers, and marker i starts at index 4*i.
     */
    public     int    markercount;
    public double markerlist[];
    private TextArea logboxTextArea;
    private Button helpButton;
    public HardScrollbar coastcolorrScrollbar;
    public HardScrollbar coastcolorgScrollbar;
    public HardScrollbar coastcolorbScrollbar;
    
// Integers
    public int    maxnoofcoastlines = 500;
    public int    noofcoastlines    = 0;
    /**
     * Count of filled slots at the front of staticvector; docoastlines draws only the indices
     * below it.
     */
    public int    noofstaticvectors    = 0;
    /**
     * maxnoofimagesprday sizes each new imageInfo. maxnooflayers bounds the layer array and the
     * copy into staticvector. nooflayers counts the filled front slots of layer and is the bound
     * every layer loop uses.
     */
    public int    maxnoofimagesprday= 500;
    public int    maxnooflayers= 500;
    public int    nooflayers= 0;
// Panels
    public ButtonPanel northPanel;
    public ButtonPanel southPanel;
    public ButtonPanel westPanel;
    public ButtonPanel eastPanel;
    public ButtonPanel  buttonsPanel;
    public ButtonPanel legendPanel;
    public ButtonPanel vectorPanel;
    public ButtonPanel iceeggPanel;
    public DataPanel dataPanel;
    public LegendPanel legend;
    public RulerPanel ruler;
    public CoastPanel scrollPanel;
// DateSelector
    public DateSelector dateselector;
// Choice
    private Choice fileList;
    private Choice coastList;
    private Choice imageList;
// Images
    public Image leftlogo;
    public Image rightlogo;
// Booleans
    private boolean imagestatus;
    private boolean help;
    public boolean imagehidden;
    public boolean logboxon;
    public boolean latlonlocked;
// Grids
    private parameterGrid latgrid;
    private parameterGrid longrid;
// Arrays
    public Color coastcolors[];
    /**
     * Layers that were switched on when setdate moved to another date. They stay drawn beneath the
     * current layers until open file or load clears them.
     */
    public Coastline staticvector[];
    /**
     * Current layers, reallocated with maxnooflayers slots by setuplayers on every image load.
     * Slots below nooflayers are filled, and a layer's index matches its entry in coastList.
     */
    public Coastline layer[];
    /**
     * Lookup of labelled polygons in image coordinates times 1000, with labels that start with
     * ICECHART or IMOMETEO; a click inside one shows its data in iceeggPanel. Loaders create it
     * lazily, and fetchimage drops it when a new image arrives.
     */
    public AreaPolygon areapolygon;
// 
    private double saturationmultiplicator;
    private Dimension thisdim=null;
    private boolean startadjust;
    private Color adjustfrom;
    private Color adjustto;
    private boolean mapfromhue;
    private boolean maptohue;
    private boolean truestart;
    private long Tstart;
//------Pixel interaction modes 
    public int pixelaction;
    /**
     * pixelaction holds the current mouse mode: buttons set a starting state and pixelstuff
     * advances it on each press. Focus returns to none after one click and fix-point adjust after
     * two. Statistics moves from start to drag on the press and to end on the release. Distance
     * moves from begin to add and stays in add until end dist resets it.
     */
    public static final int noPixelAction=0;
    public static final int focusadjustPixelAction=1;
    public static final int colormappingAction=2;
    public static final int fixpointadjustmarkPixelAction=10;
    public static final int fixpointadjustsetPixelAction=11;
    public static final int statisticsstartPixelAction=12;
    public static final int statisticsdragPixelAction=13;
    public static final int statisticsendPixelAction=14;
    public static final int measuredistancebeginPixelAction=15;
    public static final int measuredistanceendPixelAction=16;
    public static final int measuredistanceaddPixelAction=17;
    /**
     * Image position of the marker clicked first in fix-point adjust; the second click adds the
     * difference to the display's fix-point offsets.
     */
    public double fixpointadjustx;
    public double fixpointadjusty;
    /**
     * Running sum of measured segment lengths, zeroed by the first click after dist and reported
     * by end dist.
     */
    private double distsumma;
    /**
     * Screen-space rectangle of a statistics drag. It is created by stat, gets the press point in
     * mousePressed, and gets three corners plus the closing point in mouseReleased.
     */
    public Polygon statisticsPolygon;
// Other
private boolean TrueDMSoutput=false;
public Color rulercolor=new Color(240,25,25);
public Color iceeggcolor=Color.black;
// DMS string codes
public static final String degreesString="deg";
public static final String minutesString="'";
public static final String secondsString="\"";
    
Color appcolor;
    
    /**
     * Prints the Java and operating-system properties to standard output; the test button calls
     * it.
     */
    public static void systemtest(){
    System.out.println("Hello, World");
    
    // This is used to identify the version of the Java API installed on the user's machine.
    System.out.println("Java API version:   " + System.getProperty("java.version"));          
    // This is used to identify the vendor of the Java API installed on the user's machine.
    System.out.println("Java API vendor:    " + System.getProperty("java.vendor"));           
    // This is used to identify the version of the Java class installed on the user's machine.
    System.out.println("Java class version: " + System.getProperty("java.class.version"));    

    // This is used to identify the name of the operating system being used.
    System.out.println("OS name:            " + System.getProperty("os.name"));               
    // This is used to identify the architecture of the operating system being used.
    System.out.println("OS architecture:    " + System.getProperty("os.arch"));               
    // This is used to identify the version of the operating system being used.
    System.out.println("OS version:         " + System.getProperty("os.version"));
    }
 

/**
 * Returns everything before the last platform separator, e.g. '/data/ice/map.shp' gives
 * '/data/ice' where the separator is '/'. A path with no separator makes lastIndexOf return -1,
 * and substring(0,-1) then throws StringIndexOutOfBoundsException.
 */
String getPath(String fullPath){
    int sep = fullPath.lastIndexOf(java.io.File.separatorChar);
    return fullPath.substring(0, sep);
    }

/**
 * Returns the text after the last dot, e.g. 'img/pic.tar.gz' gives 'gz'. With no dot, lastIndexOf
 * gives -1 and the whole path comes back.
 */
String getExtension(String fullPath){
    String fileExtension="" ;
    String extensionSeparator = ".";
    int dot = fullPath.lastIndexOf(extensionSeparator);
    fileExtension = fullPath.substring(dot+1);
    return fileExtension;
    }

/**
 * Returns the base name between the last separator and the last dot, e.g. '/data/map.shp' gives
 * 'map'. A name without a dot puts dot before sep+1, and substring throws.
 */
public String getFilename(String fullPath){
    String extensionSeparator = ".";
    int dot = fullPath.lastIndexOf(extensionSeparator);
    int sep = fullPath.lastIndexOf(java.io.File.separatorChar);
    return fullPath.substring(sep+1,dot);
    }

/**
 * Copies in 1 KB chunks until read reports no more data. Only the output is closed, so a
 * ZipInputStream passed in stays open and can move on to its next entry. Errors are printed rather
 * than thrown, which can leave a partial file.
 */
public void cp_stream_to_file(InputStream is, File fo){
    try (OutputStream os = new FileOutputStream( fo )) {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }
        Systemoutprintln("copy done");
    } catch (Exception e) {
        Systemoutprintln(e.toString());
    }
}

/**
 * Unpacks the .shp, .shx and .dbf entries of a zip into temporary files that share one base path,
 * because the shapefile reader finds the three parts by folder and base name. Returns null unless
 * all three were found, and also when anything throws; otherwise it returns what load_shp_to_coast
 * returns.
 */
Coastline load_shpzip_to_coast(Coastline coast, String streamname){
        Systemoutprintln("Extracting: "+streamname);
          try (FileInputStream fis = new FileInputStream( streamname)) {
              File fz = new File(streamname);
              String fnm=fz.getName();
              // The lookahead splits only at the last dot, so 'ice.v2.zip' yields the base
              // 'ice.v2'. File.createTempFile needs a prefix of at least three characters, so a
              // shorter base throws and the method returns null.
              String[] tokens = fnm.split("\\.(?=[^\\.]+$)");
              String base=tokens[0];
              // The empty temp file only reserves a unique path; the three parts are written
              // beside it as that path plus '.shp', '.shx' and '.dbf'.
              File ftmp = File.createTempFile(base,"");
              ftmp.deleteOnExit();

              File fshp = null; 
              File fshx = null; 
              File fdbf = null; 

              ZipInputStream zis = new ZipInputStream(new 
                 BufferedInputStream(fis));
              ZipEntry entry;
              // Extensions are matched case-insensitively. If the archive holds two entries with
              // the same extension, the later one overwrites the same temp file.
              while((entry = zis.getNextEntry()) != null) {
                 if(entry.toString().toLowerCase().endsWith(".shp")){
                     // ZipInputStream reports end of stream at the end of the current entry, so
                     // the copy takes only this entry's bytes.
                     InputStream is = new BufferedInputStream(zis);
        
                     fshp = new File(ftmp.getAbsolutePath()+".shp");
                     System.out.println("shp file : "+fshp.getAbsolutePath());
                     cp_stream_to_file(is, fshp);
                     fshp.deleteOnExit();
                }
                if(entry.toString().toLowerCase().endsWith(".shx")){
                    fshx = new File(ftmp.getAbsolutePath()+".shx");
                    System.out.println("shx file : "+fshx.getAbsolutePath());
                    InputStream is = new BufferedInputStream(zis);
                    cp_stream_to_file(is, fshx);
                    fshx.deleteOnExit();
                }
                if(entry.toString().toLowerCase().endsWith(".dbf")){
                    fdbf = new File(ftmp.getAbsolutePath()+".dbf");
                    System.out.println("dbf file : "+fdbf.getAbsolutePath());
                    InputStream is = new BufferedInputStream(zis);
                    cp_stream_to_file(is, fdbf);
                    fdbf.deleteOnExit();
                }
              }
              zis.close();
                // load_shp_to_coast gets only the .shp path and the reader then looks for the .shx
                // and .dbf beside it, which is why all three must be present.
                if((fshp != null)&&(fshx != null)&&(fdbf != null)){
                    Systemoutprintln("good news");
                    Coastline ocoast = load_shp_to_coast(coast,fshp.getAbsolutePath());
                    if(coast.loaded){
                        ID.repaint();
                    }
                    return ocoast;
                }
                } catch(Exception e) {
                    System.out.println(e.toString());
                    e.printStackTrace();
                }
            return null;
        }


/**
 * Reads a shapefile into coast. Each vertex is mapped through the active display's projection to
 * image sample and line minus 0.5, the same shift loadlayer uses for plain points. Point shapes
 * become label symbols, polygon shapes become pen strokes plus areapolygon entries, and polyline
 * shapes become pen strokes. Returns null for a null coast or a file with no shapes. Otherwise it
 * marks coast loaded and on and returns it, even when an exception ended reading early, so callers
 * test cnt.
 */
Coastline load_shp_to_coast(Coastline coast, String path_to_shpfile){
    Systemoutprintln("Load shp : "+path_to_shpfile);
    if(coast == null){
        Systemoutprintln("coast is null??!");
        return null;
    }
    coast.src = path_to_shpfile;
    
    // These logging switches are static, so they apply to every later read by the library,
    // including the ones in shpdemo.
    DBF_File.LOG_INFO                = true;
    DBF_File.LOG_ONLOAD_HEADER       = false;
    DBF_File.LOG_ONLOAD_CONTENT      = false;
    
    SHX_File.LOG_INFO                = true;
    SHX_File.LOG_ONLOAD_HEADER       = false;
    SHX_File.LOG_ONLOAD_CONTENT      = false;
    
    SHP_File.LOG_INFO                = true;
    SHP_File.LOG_ONLOAD_HEADER       = false;
    SHP_File.LOG_ONLOAD_CONTENT      = false;

  // exception might be thrown (FileAccess, FileNotFound, ...) 
  try {
    // load the Shapefile
      String curDir=System.getProperty("user.dir");
        String folder = getPath(path_to_shpfile);
        
        String filename=getFilename(path_to_shpfile);
        fastmsg("cur:"+curDir);
        fastmsg("folder:"+folder);
        fastmsg("filename:"+filename);
        
      // The reader takes the folder and the base name without extension, which is why the path is
      // split with getPath and getFilename first: '/data/map.shp' becomes folder '/data' and name
      // 'map'.
      ShapeFile shapefile = new ShapeFile(folder, filename).READ();

    // get the shape type (Point, PolyLine, Polygon ...)
      ShpShape.Type shape_type = shapefile.getSHP_shapeType();
      Systemoutprintln("Shape_type = "+shape_type);
      
      
    // get the number of shapes (for looping through them).
      int number_of_shapes = shapefile.getSHP_shapeCount();
    // get the number of database fields of the shapefile. They are stored
    // in the dbf-file and can be displayed with many applications.
      int number_of_fields = shapefile.getDBF_fieldCount();
      Systemoutprintln("Shape_shapecount: "+number_of_shapes);
      Systemoutprintln("Shape_fieldcount: "+number_of_fields);
      if(number_of_shapes<1){
          Systemoutprintln("Empty Shapefile");
          return null;
      }
      if (shape_type == ShpShape.Type.Point) {
        // loop through all >i< shapes of the ShapeFile
        for (int i = 0; i < number_of_shapes; i++) {
          // get the shape
          ShpPoint shape = (ShpPoint) shapefile.getSHP_shape(i);
          // get the Record of the Shape
          // NOTE: The shape and record IDs are not the same. Thats because the
          // ESRI-Shape-Format allows the storage of "NULL"-shapes.
          String[] shape_info = shapefile.getDBF_record(i);

          String dbfinfo="";
          // loop through all >j< database fields of the current shape 
          for (int j = 0; j < number_of_fields; j++) {
            String data = shape_info[j].trim();
              DBF_Field field = shapefile.getDBF_field(j);
            String field_name = field.getName();
            dbfinfo=dbfinfo+" "+field_name+" "+data;
          }// end-for-j (fields)
          System.out.println("dbf: "+dbfinfo);
          // The label text is the fourth dbf field; a record with fewer than four fields throws,
          // and the catch below ends the whole load.
          String data = shape_info[3].trim();            
          String symbol="EMIlabel";
          String payload=" 00 "+data;
          boolean symbolzooms=false;
          Symbol s;
          double lon=shape.getPoint()[0];
          double lat=shape.getPoint()[1];
          double xfix=0;
          double yfix=0;
          // map sets the projection's current position, and s() and l() then read the sample and
          // line for that lat/lon, so the calls must stay in this order.
          ID.info.projection.map(lat,lon);
          double x= -0.5+xfix+ID.info.projection.s();
          double y= -0.5+yfix+ID.info.projection.l();
          s = new Symbol(symbol,payload,symbolzooms,null);
          Systemoutprintln(""+lat+" "+lon+"  "+s.present());
          coast.add(x,y,s);
        }//end-for-i (shapes)
      }//end-if ShpPoint
    // walk through a ShapeFile consisting
    // of shapes of the type POLYGON.
      if (shape_type == ShpShape.Type.Polygon) {
          // areapolygon is shared by every loader and is only created here if no earlier layer
          // made it.
          if(areapolygon==null){
              areapolygon=new AreaPolygon();
          }
          System.out.println("Has shp shapes: "+number_of_shapes);
          System.out.println("Has db fields: "+number_of_fields);
        // loop through all >i< shapes of the ShapeFile
        for (int i = 0; i < number_of_shapes; i++) {
            // Collects 'name=value' pairs of all dbf fields into the polygon's label, which a
            // later click shows through the ICECHART branch of pixelstuff.
            String polygondata=" info ";
          // get the shape
          ShpPolygon shape = (ShpPolygon) shapefile.getSHP_shape(i);
          // get the Record of the Shape
          // NOTE: The shape and record IDs are not the same. Thats because the
          // ESRI-Shape-Format allows the storage of "NULL"-shapes.
          String[] shape_info = shapefile.getDBF_record(i);

          // loop through all >j< database fields of the current shape 
          for (int j = 0; j < number_of_fields; j++) {
            String data = shape_info[j].trim();            
            DBF_Field field = shapefile.getDBF_field(j);
            String field_name = field.getName();
            polygondata=polygondata+" "+field_name+"="+data;
          }// end-for-j (fields)
            double[][] pts=shape.getPoints();
            
            double lon0=pts[0][0];
            double lat0=pts[0][1];
            // newloop marks the first vertex of a ring. That vertex starts a new areapolygon entry
            // and a pen-up move (code 1), and the later vertices draw (code 2).
            boolean newloop=true;
          double xfix=0;
          double yfix=0;
          double x=0;
          double y=0;
          boolean posok=false;
          for (int j=0;j<shape.getNumberOfPoints();j++){
              posok=false;
              if(newloop){
                  double lon=pts[j][0];
                  double lat=pts[j][1];
                  lon0=lon;
                  lat0=lat;
                  
                  // The nested checks leave posok false when no projection is set; the first
                  // vertex is then added neither to coast nor to areapolygon.
                  if(ID!=null){
                      if(ID.info!=null){
                          if(ID.info.projection!=null){
                              ID.info.projection.map(lat,lon);
                              x= -0.5+xfix+ID.info.projection.s();
                              y= -0.5+yfix+ID.info.projection.l();                  
                              posok=true;
                          }
                      }
                  }
                  

                  areapolygon.newPolygon("ICECHART "+polygondata);
                  newloop=false;
                  if(posok){
                      // Polygon points are stored as image coordinates times 1000, rounded to int,
                      // e.g. x=123.4567 becomes 123457. pixelstuff scales a click the same way
                      // before the lookup.
                      areapolygon.addPoint((int)Math.round(1000*x), (int)Math.round(1000*y));
                      coast.add(x,y,1);
                  }
              }else{
                  double lon=pts[j][0];
                  double lat=pts[j][1];
                  if(ID!=null){
                      if(ID.info!=null){
                          if(ID.info.projection!=null){
                              ID.info.projection.map(lat,lon);
                              x= -0.5+xfix+ID.info.projection.s();
                              y= -0.5+yfix+ID.info.projection.l();                  
                              posok=true;
                          }
                      }
                  }
                  // Vertices after the first are added even without a projection, using the last x
                  // and y that were computed.
                  coast.add(x,y,2);
                  areapolygon.addPoint((int)Math.round(1000*x), (int)Math.round(1000*y));
                  // A vertex equal to the ring's first vertex closes the ring. The break leaves
                  // the vertex loop, so only the points up to the first closing vertex of each
                  // shape are used.
                  if((lat==lat0)&&(lon==lon0)){
                      newloop=true; //a new polygon is starting
                      break;
                  }
              }
          }
        }//end-for-i (shapes)
      }//end-if ShpPolygon
    // walk through a ShapeFile consisting
    // of shapes of the type POLYLINE.
      if (shape_type == ShpShape.Type.PolyLine) {
          System.out.println("Has shp shapes: "+number_of_shapes);
          System.out.println("Has db fields: "+number_of_fields);

          // Pen code 1 at each shape's first vertex lifts the pen and 2 draws, so separate
          // polylines are not joined; the parts inside one shape are drawn as one stroke.
          int mode=1;
          double xfix=0;
          double yfix=0;
          for (int i = 0; i < number_of_shapes; i++) {
            ShpPolyLine shape = (ShpPolyLine) shapefile.getSHP_shape(i);
            double[][] pts=shape.getPoints();
            for (int j=0;j<shape.getNumberOfPoints();j++){
                double lon=pts[j][0];
                  double lat=pts[j][1];
                if(j==0){mode=1;}else{mode=2;}
                ID.info.projection.map(lat,lon);
                double x= -0.5+xfix+ID.info.projection.s();
                double y= -0.5+yfix+ID.info.projection.l();                  
                coast.add(x,y,mode);
            }
          }
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
    // Set after the try, so a partly read file still counts as loaded.
    coast.loaded=true;
    coast.on=true;
    return coast;
    }

    /**
     * Reads a shapefile from a fixed folder under the working directory and prints its type and
     * counts, plus each record's fields for point and polygon shapes; nothing is added to the
     * display.
     */
    void shpdemo(){
    
    DBF_File.LOG_INFO                = true;
    DBF_File.LOG_ONLOAD_HEADER       = false;
    DBF_File.LOG_ONLOAD_CONTENT      = false;
    
    SHX_File.LOG_INFO                = true;
    SHX_File.LOG_ONLOAD_HEADER       = false;
    SHX_File.LOG_ONLOAD_CONTENT      = false;
    
    SHP_File.LOG_INFO                = true;
    SHP_File.LOG_ONLOAD_HEADER       = false;
    SHP_File.LOG_ONLOAD_CONTENT      = false;

  // exception might be thrown (FileAccess, FileNotFound, ...) 
  try {
    // load the Shapefile
      String curDir=System.getProperty("user.dir");
      String folder = "/000/";
      ShapeFile shapefile = new ShapeFile(curDir+folder, "20141125.icepressure").READ();
      
    // get the shape type (Point, PolyLine, Polygon ...)
      ShpShape.Type shape_type = shapefile.getSHP_shapeType();
      Systemoutprintln("\nshape_type = "+shape_type);
    // get the number of shapes (for looping through them).
      int number_of_shapes = shapefile.getSHP_shapeCount();
    // get the number of database fields of the shapefile. They are stored
    // in the dbf-file and can be displayed with many applications.
      int number_of_fields = shapefile.getDBF_fieldCount();
        Systemoutprintln("1: "+""+number_of_shapes+" "+number_of_fields);
    // for testing: walk through a ShapeFile consisting
    // of shapes of the type POINT.
      if (shape_type == ShpShape.Type.Point) {
        // loop through all >i< shapes of the ShapeFile
        for (int i = 0; i < number_of_shapes; i++) {
          // get the shape
          ShpPoint shape = (ShpPoint) shapefile.getSHP_shape(i);
          // get the Record of the Shape
          // NOTE: The shape and record IDs are not the same. Thats because the
          // ESRI-Shape-Format allows the storage of "NULL"-shapes.
          String[] shape_info = shapefile.getDBF_record(i);
          // get the shape type
          ShpShape.Type type = shape.getShapeType();
          // get the ID of the shape/record
          int record_number = shape.getRecordNumber();

          System.out.printf("\nSHAPE[%2d] - %s\n", i, type);

          // loop through all >j< database fields of the current shape 
          for (int j = 0; j < number_of_fields; j++) {

            String data = shape_info[j].trim();            
            DBF_Field field = shapefile.getDBF_field(j);
            String field_name = field.getName();
            System.out.printf("  (dbase-info) [%d] %s = %s", j, field_name, data);
          }// end-for-j (fields)

          System.out.printf("\n");

        }//end-for-i (shapes)
      }//end-if ShpPoint
    // for testing: walk through a ShapeFile consisting
    // of shapes of the type POLYGON.
      if (shape_type == ShpShape.Type.Polygon) {
        // loop through all >i< shapes of the ShapeFile
        for (int i = 0; i < number_of_shapes; i++) {
          // get the shape
          ShpPolygon shape = (ShpPolygon) shapefile.getSHP_shape(i);
          // get the Record of the Shape
          // NOTE: The shape and record IDs are not the same. Thats because the
          // ESRI-Shape-Format allows the storage of "NULL"-shapes.
          String[] shape_info = shapefile.getDBF_record(i);

          // get the shape type
          ShpShape.Type type = shape.getShapeType();
          // get the vertices of that shape
          int number_of_vertices = shape.getNumberOfPoints();
          // get the polygons (or parts) of that shape
          int number_of_polygons = shape.getNumberOfParts();
          // get the ID of the shape/record
          int record_number = shape.getRecordNumber();

          System.out.printf(
            "\nSHAPE[%2d] - %s\n" +
            "  (shape-info) record_number = %3d; "+
            "vertices = %6d; "+
            "polygons = %2d\n",
            i, type, record_number, number_of_vertices, number_of_polygons
          );

          // loop through all >j< database fields of the current shape 
          for (int j = 0; j < number_of_fields; j++) {

            String data = shape_info[j].trim();            
            DBF_Field field = shapefile.getDBF_field(j);
            String field_name = field.getName();
            System.out.printf("  (dbase-info) [%d] %s = %s", j, field_name, data);
          }// end-for-j (fields)

          System.out.printf("\n");

        }//end-for-i (shapes)
      }//end-if ShpPolygon
    } catch(Exception e) {
      e.printStackTrace();
    }
    }
    
    /**
     * Console output only. showStatus below does the same, so status messages never appear in the
     * window.
     */
    void Systemoutprintln(String msg){
        System.out.println(msg);
    }

    void showStatus(String msg){
        System.out.println(msg);
    }

    /**
     * Returns an image in which every pixel whose RGB equals the RGB of color, whatever its alpha,
     * becomes fully transparent; other pixels pass unchanged. For white, 0x80FFFFFF matches,
     * because both sides are compared with alpha forced to 0xFF. The filter runs lazily when the
     * returned image is produced.
     */
    public static Image makeColorTransparent(BufferedImage im, final Color color) {
      RGBImageFilter filter = new RGBImageFilter() {
        // the color we are looking for... Alpha bits are set to opaque
        public int markerRGB = color.getRGB() | 0xFF000000;
        public final int filterRGB(int x, int y, int rgb) {
          if ( ( rgb | 0xFF000000 ) == markerRGB ) {
            // Mark the alpha bits as zero - transparent
            return 0x00FFFFFF & rgb;
            }
          else {
            // nothing to do
            return rgb;
            }
          }
        }; 
      ImageProducer ip = new FilteredImageSource(im.getSource(), filter);
      return Toolkit.getDefaultToolkit().createImage(ip);
      }// end-makeColorTransparant()
    
    /**
     * Builds a lazily filtered copy with a gamma curve applied, e.g. gamma 2.2 maps a level of 128
     * to 255*(128/255)^2.2, about 55.98, which truncates to 55.
     */
    public static Image gammacorrection(BufferedImage im, final double gamma){
        RGBImageFilter filter = new RGBImageFilter() {
            public final int filterRGB(int x, int y, int rgb) {
            // Only the low byte is read, so on gray input the single level v = 255*(x/255)^gamma
            // is written to all three channels, opaque.
            int v=(int)(255d*Math.pow(((double)(255&rgb))/255d,gamma));
            return 0xff000000|(v<<16)|(v<<8)|(v);
                    } 
            };
        ImageProducer ip = new FilteredImageSource(im.getSource(), filter);
        return Toolkit.getDefaultToolkit().createImage(ip);
    }// end-gammacorrection
    
/**
 * Reads name relative to url with ImageIO. For 8-bit gray images, each pixel's low byte goes
 * through a 256-entry table of 255*(j/255)^2.2 and is written back in place, so 128 becomes 55
 * while 0 and 255 stay. Any failure, including ImageIO returning null for an unknown format, is
 * reported and gives null.
 */
public Image getImage(URL url,String name){
    Systemoutprintln("getImage: "+url+"/"+name);
    BufferedImage img=null;
    try{
        URL iurl=new URL(url,name);
        img=ImageIO.read(iurl.openStream());
        if(img.getType()==BufferedImage.TYPE_BYTE_GRAY){
            Systemoutprintln("Applying 2.2 reverse gamma correction for grayscale images");
            int j;
            int w,width,height;
            int x,y;
            int tab[]=new int[256];
            // Clamping keeps the table values in 0..255. The entries have alpha 0, which a gray
            // raster does not store.
            for(j=0;j<256;j++){
                w=(int)(255d*Math.pow(((double)(j))/255d,2.2));
                if(w>255) {w=255;}
                if(w<0)   {w=0;}
                tab[j]=(0|(w<<16)|(w<<8)|(w));
                }
            width=img.getWidth();
            height=img.getHeight();
            for(y=0;y<height;y++){
                for(x=0;x<width;x++){
                    j=img.getRGB(x,y)&0x000000ff;
                    img.setRGB(x,y,tab[j]);
                    }
                }
            Systemoutprintln("type: "+img.getType()+"  "+BufferedImage.TYPE_BYTE_GRAY);
            Systemoutprintln("colormodel: "+img.getColorModel());
            }
        }catch(Exception e){showStatus("getImage "+e.toString());}
    return(img);
    }
    
    /**
     * Logs the tag and returns 'fine' for any tag.
     */
    String getParameter(String tag){
        showStatus("getParameter: "+tag);
        return("fine");
    }
    
/**
 * Returns the working directory as a file URL ending in '/', or null if its path cannot be
 * resolved.
 */
URL getDocumentBase(){
        URL url;
        try{
        String current = new java.io.File( "." ).getCanonicalPath();
        url=new URL("file:"+current+"/");
        }catch(Exception e){showStatus("barf: "+e);return(null);}
        return(url);
        }
    
/**
 * Base URL against which lists, info files, layers and images are resolved. open file points it at
 * the working directory for the dialog and restores it afterwards.
 */
URL mystaticbase;

/**
 * A malformed URL is printed, and the previous base stays in place.
 */
void setMyBase(String newbase){
    Systemoutprintln("setMyBase: "+newbase);
    try{
    mystaticbase=new URL(newbase);
    }catch(Exception e){Systemoutprintln(e.toString());}    
    Systemoutprintln("setMyBase done");
    }

URL getMyBase(){
    URL url=mystaticbase;
        Systemoutprintln("getMyBase: "+url);
        return(url);
    }
    
    /**
     * Builds the fonts, the border layout, both displays and all panels and buttons. It reads
     * totalappletwidth, totalappletheight and twinflag, so those must be set first.
     * Image-dependent buttons are created enabled here, and start disables them until an image
     * loads.
     */
    public void init(){
        font10 = new Font("Helvetica",Font.PLAIN, 10);
        font12 = new Font("Helvetica",Font.PLAIN, 10);
        fontlists = new Font("Helvetica",Font.PLAIN, 12);
        fontbuttons = new Font("Roman",Font.PLAIN, 10);
        setFont(fontbuttons);
        truestart=true;
        legendPanel=null;
        latlonlocked=false;
        Date date=new Date();
        Tstart=date.getTime();
//--------standard border layout
        setLayout(new BorderLayout());
        thisdim = getSize();
//--------the central image panel consisting of two alternating imagedisplays
        IDA = new ImageDisplay(this);
        // Both displays report mouse events to this panel, so pixelstuff works on whichever one is
        // active; only ID is placed in the centre.
        IDA.addMouseListener(this); 
        IDB = new ImageDisplay(this);
        IDB.addMouseListener(this); 
// IDA is the default ID (i.e. the active ID)
        ID=IDA;
// Add it to the center panel:
        add("Center", ID);
//------the northPanel
        int northpanelheight=64;
        // The east and west panels fill the height left between north and south: 900-64-48 = 788
        // pixels.
        int eastpanelwidth=250;
        int southpanelheight=48;
        int westpanelwidth=250;
        int datapanelheight=84;
        northPanel = new ButtonPanel(this,totalappletwidth, northpanelheight);
        add("North", northPanel);
//------the eastPanel
        eastPanel = new ButtonPanel(this,eastpanelwidth, totalappletheight-northpanelheight-southpanelheight);
        add("East", eastPanel);
//------the southPanel------------------------------------------------------------------------------
        southPanel = new ButtonPanel(this,totalappletwidth, southpanelheight);
        add("South", southPanel);
//------the westPanel
        westPanel = new ButtonPanel(this,westpanelwidth, totalappletheight - northpanelheight - southpanelheight);
        add("West", westPanel);
//------the legendPanel
        legendPanel = new ButtonPanel(this,eastpanelwidth, 200);
//------the imagePortraitPanel         
        leftlogo=null;
        rightlogo=null;
//------the buttons in the westPanel------------------------------------------------------------------
        buttonsPanel=new ButtonPanel(this,100,450);
//FOCUS
        focusButton = new HardButton("focus");
        focusButton.addActionListener(this);
        buttonsPanel.add(focusButton);
//ZOOMIN
        zoominButton = new HardButton("ZOOM");
        zoominButton.addActionListener(this);
        buttonsPanel.add(zoominButton);
//ZOOMOUT
        zoomoutButton = new HardButton("zoom");
        zoomoutButton.addActionListener(this);
        buttonsPanel.add(zoomoutButton);
//HIDE
        hideimageButton = new HardButton("hide");
        hideimageButton.addActionListener(this);
        buttonsPanel.add(hideimageButton);
//MapH2h 
        maph2hButton = new HardButton("H= m(H)");
//MapI2h
        mapi2hButton = new HardButton("H= m(I)");
//MapH2i
        maph2iButton = new HardButton("I= m(H)");
//MapI2i
        mapi2iButton = new HardButton("I= m(I)");
//Invert
        invertButton = new HardButton("invert");
//Unfilter
        unfilterButton = new HardButton("unfilter");
//Fixpointadjust
        fixpointadjustButton = new HardButton("adjust FP");
        fixpointadjustButton.addActionListener(this);
        buttonsPanel.add(fixpointadjustButton);
//Statistics
        statisticsButton = new HardButton("stat");
        statisticsButton.addActionListener(this);
        buttonsPanel.add(statisticsButton);
//Distance
        distanceButton = new HardButton("dist");
        distanceButton.addActionListener(this);
        buttonsPanel.add(distanceButton);
//SaturationIncrease
        saturationincreaseButton = new HardButton("satur +10%");
//SaturationDecrease
        saturationdecreaseButton = new HardButton("satur -10%");
//Logbox
        logboxButton = new HardButton("logbox ON");
        logboxButton.addActionListener(this);
        buttonsPanel.add(logboxButton);
//Switch
        switchButton = new HardButton("flip");
        switchButton.addActionListener(this);
        // The flip button only appears when twinflag is already set at construction time.
        if(twinflag){buttonsPanel.add(switchButton);}
//add westPanel        
        westPanel.add(buttonsPanel);
//------the buttons in the northPanel    
//RULER 
        ruler=new RulerPanel();
        // The ruler keeps a back-reference to this panel. It joins the north panel after an image
        // list or image load, and recropImage repaints it.
        ruler.father=this;
//------the buttons in the southPanel    
        keepButton = new Button("keep");
        keepButton.addActionListener(this);
        unkeepButton = new Button("Doh!");
        unkeepButton.addActionListener(this);
        revealButton = new Button("markers off");
        revealButton.addActionListener(this);
        markercount=0;
        markerlist=new double[2000];
// Next is the dateselector        
        dateselector = new DateSelector();
        // Its date drives setdate, the list file name and the per-date layer folder.
        southPanel.add(dateselector);
//--------the buttons in the northPanel------------------------------------------
// Lists of Choices...
        fileList = new Choice();
        imageList = new Choice();
        imageList.setFont(fontlists);
//N/S 
        poleButton = new Button("N");
        poleButton.addActionListener(this);
        poleButton.setEnabled(true);
//LOAD
        loadButton= new Button("load");
        loadButton.addActionListener(this);
        loadButton.setEnabled(true);
//TEST        
        testButton= new JButton(new ImageIcon(getClass().getResource("images/polarbear.png")));
        // The icon comes from the classpath next to this class; the test command swaps it with a
        // second icon and changes this command.
        testButton.setActionCommand("test");
        testButton.addActionListener(this);
        testButton.setEnabled(true);
// Add the click-stuff to the northpanel
        northPanel.add(poleButton); //N/S Pole button
        // Synch online button
        synconlineButton= new HardButton("synconline",100,24);
        // This HardButton constructor also takes a width and a height.
        synconlineButton.addActionListener(this);
        synconlineButton.setEnabled(true);
        northPanel.add(synconlineButton);
        // Sync offline button
        syncofflineButton= new HardButton("syncoffline",100,24);
        syncofflineButton.addActionListener(this);
        syncofflineButton.setEnabled(true);
        northPanel.add(syncofflineButton);
        // OPEN
        openButton = new Button("open file");
        openButton.addActionListener(this);
        openButton.setEnabled(true);
        northPanel.add(openButton);
        northPanel.add(testButton);
// The setDate button
        newdateButton = new Button("setdate");
        newdateButton.addActionListener(this);
        southPanel.add(newdateButton);
// The help button
        helpButton = new Button(Version);
        helpButton.addActionListener(this);
        southPanel.add(helpButton);
// Adding the twin buttons, keep, revealmarkers and unkeep
        if(twinflag){
        southPanel.add(keepButton);
        southPanel.add(revealButton);
        southPanel.add(unkeepButton);
        }
//--------------------------------------------------------------------------------------------------------------
// Now add the datapanel (the place where text is displayed)
//--------------------------------------------------------------------------------------------------------------
        dataPanel=new DataPanel(westpanelwidth-10, datapanelheight);
        dataPanel.doLayout();
        westPanel.add(dataPanel);
//--------the vectorPanel--------------------------------------------------------------------------------------
        vectorPanel=new ButtonPanel(this,eastpanelwidth,totalappletheight-northpanelheight-southpanelheight-64);
        // vectorPanel, created above, is 64 pixels shorter than the east panel and joins it below
        // coastList once layers exist. scrollPanel holds the three colour scrollbars.
        scrollPanel=new CoastPanel(this,eastpanelwidth,75);
        iceeggPanel=new ButtonPanel(this,eastpanelwidth,500);
// Creating the layer
        coastList = new Choice();
// Add the layer-onoff button
        toggleButton = new HardButton("toggle");
        toggleButton.addActionListener(this);
        vectorPanel.add(toggleButton);
// Add the layer-recolorize button
        applyButton= new HardButton("colorize");
        applyButton.addActionListener(this);
        vectorPanel.add(applyButton);

        //-------------------------------------------------
        coastcolorrScrollbar = new HardScrollbar();
        // The three scrollbars hold the red, green and blue of the selected layer: toggle copies
        // the layer's colour into them, and colorize builds a new colour from their values.
        coastcolorrScrollbar.setValues(0,16,0,255);
        scrollPanel.add(coastcolorrScrollbar);
        coastcolorgScrollbar = new HardScrollbar();
        coastcolorgScrollbar.setValues(0,16,0,255);
        scrollPanel.add(coastcolorgScrollbar);
        coastcolorbScrollbar = new HardScrollbar();
        coastcolorbScrollbar.setValues(0,16,0,255);
        scrollPanel.add(coastcolorbScrollbar);
        vectorPanel.add(scrollPanel);
        vectorPanel.add(legendPanel);
        vectorPanel.add(iceeggPanel);

        if(imageList != null&&imageList.getItemCount()>0){
            loadButton.setEnabled(true);
            switchButton.setEnabled(true);
        }
    }
    
    /**
     * The one-time part runs once after construction, guarded by truestart. It clears both
     * displays, disables the image-dependent buttons and fills coastcolors, which loadimageinfo
     * and addVectorlayer write into, so it must run before any info file is read. Every call,
     * first or not, resets the mouse mode and drops the statistics rectangle.
     */
    public void start(){
        if (truestart){
            truestart=false;
            imagehidden=false;
            logboxon=false;
            // logboxTextArea becomes null, so the next logbox-on creates a fresh text area.
            if(!logboxon){logboxTextArea=null;}
            IDA.setInverted(false);
            IDB.setInverted(false);
            startadjust     = false;
            IDA.setImage(null);
            IDB.setImage(null);
            IDA.setFilter(null);
            IDB.setFilter(null);
            adjustfrom      = null;
            adjustto        = null;
            // With no image set yet, the buttons that need one stay disabled until fetchimage
            // enables them.
            if(IDA.getImage()==null){
                unfilterButton.setEnabled(false); 
                hideimageButton.setEnabled(false); 
                focusButton.setEnabled(false); 
                zoominButton.setEnabled(false); 
                zoomoutButton.setEnabled(false); 
                maph2hButton.setEnabled(false); 
                maph2iButton.setEnabled(false); 
                mapi2hButton.setEnabled(false); 
                mapi2iButton.setEnabled(false); 
                invertButton.setEnabled(false); 
                fixpointadjustButton.setEnabled(false); 
                statisticsButton.setEnabled(false); 
                distanceButton.setEnabled(false); 
                saturationincreaseButton.setEnabled(false); 
                saturationdecreaseButton.setEnabled(false); 
                logboxButton.setEnabled(false); 
            }
            coastcolors  = new Color[maxnoofcoastlines];
            int n;
            for(n=0;n<maxnoofcoastlines;n++){coastcolors[n]=Color.white;}
            help         = false;
            Date date    = new Date();
            long Tstop   = date.getTime();
            // Reports the time since init recorded Tstart; slowshow then pauses for 750 ms.
            slowshow("Ready after "+(((float)(Tstop-Tstart))/1000d)+" sec");
            }
        pixelaction=noPixelAction;
        statisticsPolygon=null;
        }

    public void stop(){
        }
        
    /**
     * Only prints a hint to standard output.
     */
    public void run() {
        showStatus("Select an image from the listbox");
        }

    /**
     * Paints the background through super, then a heading in bold 14-point text and the optional
     * logos. The right logo is placed 16 pixels from the right edge of the north panel's width.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(new Color(100,100,150));
        g.setFont(new Font("Helvetica",Font.BOLD, 14));        
        int flow = 25;
        g.drawString("www.icemap.example",flow,19);
        if(leftlogo!=null){g.drawImage(leftlogo,16,4,this);}
        if(rightlogo!=null){
            Dimension d = northPanel.getSize();
            g.drawImage(rightlogo,d.width-16-(rightlogo.getWidth(this)),4,this);
        }
        }

/**
 * Draws the kept static vectors first and the current layers on top, skipping null slots and
 * layers that are switched off. Each layer gets the active display's fix point and zoom just
 * before drawing, so it follows pan and zoom. The loops run up to the fill counts, not the array
 * lengths.
 */
public void docoastlines(Graphics g){
    int n;
    if(staticvector!=null){
        for(n=0;n<noofstaticvectors;n++){
            if(staticvector[n]!=null){
               if(staticvector[n].on){
               g.setColor(staticvector[n].color);
               staticvector[n].setfixpt(ID.getFixX(),ID.getFixY());
               staticvector[n].setzoom(ID.getZoom());
               staticvector[n].draw(g);
               }
            }
        }
}

if(layer!=null){
    for(n=0;n<nooflayers;n++){
        if(layer[n]!=null){
            if(layer[n].on){
               g.setColor(layer[n].color);
               layer[n].setfixpt(ID.getFixX(),ID.getFixY());
               layer[n].setzoom(ID.getZoom());
               layer[n].draw(g);
            }
        }
    }
}

    }

/**
 * In DMS mode the value is split by truncation: 12.5 gives d=12, then 0.5*60 = 30 minutes and 0
 * seconds, printed as 12deg30'00". The '00' pattern rounds seconds to whole numbers. Otherwise the
 * value prints with four decimals, e.g. 12.5000.
 */
public String Float2DMS(double deg){
        if(TrueDMSoutput){
            double s=deg;
            int    d=(int)(s);
            s-=d;
            s*=60;
            int    m=(int)(s);
            s-=m;
            s*=60;
            DecimalFormat DF1 = new DecimalFormat("00");
            DecimalFormat DF2 = new DecimalFormat("00.000");
            return(""+d+interactive.degreesString +DF1.format(m)+interactive.minutesString +DF1.format(s)+interactive.secondsString);
        }
        else {
            DecimalFormat DF3 = new DecimalFormat("###0.0000");
            return(DF3.format(deg));
            }
        }

    /**
     * Brings longitude into -180..180 with a single wrap, then prints absolute values with
     * hemisphere letters. Lat -65.25 with lon 190 becomes lon -170 and '65.2500S 170.0000W' in
     * decimal mode. Latitude 0 counts as N and longitude 0 as E.
     */
    String LatLontoString(double lat,double lon){
        String postfix;
        if(lon<-180){lon+=360;}
        if(lon>180){lon-=360;}
        if(lat<0){lat*=-1;postfix="S";}
        else     {postfix="N";}
        String lonpostfix;
        if(lon<0){lon*=-1;lonpostfix="W";}
        else     {lonpostfix="E";}
        return(""+Float2DMS(lat)+postfix+" "+Float2DMS(lon)+lonpostfix);
        }
//Pixel stuff
    public void pixelstuff(int xm,int ym){
        // Handles every mouse press, and also the release that ends a statistics drag. It converts
        // the screen point to cropped and full image coordinates, reads the pixel under it,
        // converts to lat/lon through the projection, updates the data panel, and then acts on
        // pixelaction. Last, it stores this click's screen, image and lat/lon position in ID,
        // which the distance and statistics steps read on the next click.
        NumberFormat DFlatlon;
        // The relative values index the cropped image on screen and are used for the pixel read.
        // The absolute ones index the full image and are used for focus, fix point, statistics and
        // lat/lon.
        double xzdo=ID.getImageXrelative(xm);
        double yzdo=ID.getImageYrelative(ym);
        double xzd =ID.getImageX(xm);
        double yzd =ID.getImageY(ym);
        // Adding 0.5 rounds the coordinates to the nearest pixel: of the cropped image that is
        // grabbed below, and of the image for the focus.
        int xzo=(int)(xzdo+0.5);
        int yzo=(int)(yzdo+0.5);
        int xz=(int)(xzd+0.5);
        int yz=(int)(yzd+0.5);
        double lat=0.0;
        double lon=0.0;
        double line=0.0;
        double sample=0.0;
        int pixel=0;
Image grabImage;
PixelGrabber pg;        
int pix[]=new int[1];
        grabImage=ID.getcroppedImage();
        // Grabs one pixel of the cropped image at the rounded position into pix, with scan width
        // 1. If the grab is interrupted, pixel stays 0.
        pg=new PixelGrabber(grabImage, xzo, yzo, 1, 1, pix, 0, 1);
        try {
            pg.grabPixels();
            pixel=pix[0];
            }catch(InterruptedException ex){slowshow("PixelGrab exception "+ex);}
// ***********************************************************************************************************

try{
// ***********************************************************************************************************
        if(ID.info.projection!=null){
            // Line and sample are 1-based and corrected by the display's fix-point offsets, e.g.
            // xzd=99.6 with dx=2 gives sample 98.6. world then sets the lat/lon read next.
            line=(1.0+yzd-ID.fixpointadjustdy);
            sample=(1.0+xzd-ID.fixpointadjustdx);
            ID.info.projection.world(line,sample);
            lat=ID.info.projection.lat();
            lon=ID.info.projection.lon();
        } else {
            slowshow("Projection is void.");
            //for now, do nothing (keep lat,lon=0)
            }
        // A zero latitude or longitude is taken as no position, so nothing is shown or logged;
        // this covers the case with no projection too.
        if((lat!=0.0)&&(lon!=0.0)){
            String latlonstring=LatLontoString(lat,lon);
            dataPanel.latlon(latlonstring);
            // Locale.US forces a '.' decimal point, and the pattern keeps up to three decimals,
            // e.g. 71.23456 prints as 71.235.
            DFlatlon = NumberFormat.getInstance(Locale.US);
            if((DFlatlon instanceof DecimalFormat)){
            ((DecimalFormat)DFlatlon).applyPattern("####0.###");
            }
            String posstring=DFlatlon.format(lat)+" "+DFlatlon.format(lon);
            ID.posLabel.setText(posstring);
            //-------------------------------------------------------------------------------------------------------------
            if(!twinflag){
            // Outside twin mode, each located click is appended to the logbox, if one is open,
            // with the current logboxmode tag.
            String newline=DFlatlon.format(lat)+" "+DFlatlon.format(lon)+" "+logboxmode+"\n";
            if(logboxTextArea!=null){
            logboxTextArea.append(newline);
            }
            //-------------------------------------------------------------------------------------------------------------
            logboxmode=2;
            }
            DecimalFormat DF=new DecimalFormat("###0.0000");
            dataPanel.xy(""+DF.format(line)+" "+DF.format(sample));
            
        }        
// ***********************************************************************************************************
        if(pixelaction==noPixelAction&&ID.getImage()!=null){
            // In plain mode the pixel's ARGB value is shown in hex. When the legend maps that
            // value, its parameter value is shown with two decimals; otherwise it shows
            // 'undefined'.
            if(!startadjust){
                adjustfrom=null;
                adjustto=null;
            }
        DecimalFormat df=new DecimalFormat("0.00");
        Double pv=ImageParameterValue(pixel);
        String pvs="undefined";
        if(pv!=null){pvs=df.format(pv);}
        dataPanel.pixval("PixVal: "+Integer.toHexString(pixel));
            dataPanel.datval("ParVal: "+pvs);
        } else {
// ***********************************************************************************************************
        if(pixelaction==focusadjustPixelAction){
            // A focus click resets the mode first. With latlonlocked, both displays focus on the
            // clicked lat/lon so they stay aligned; otherwise only the active one moves to the
            // clicked image pixel. Both are then re-cropped, the active one first.
            pixelaction=noPixelAction;
            focusButton.setEnabled(true); 
            if(!latlonlocked){
                ID.setFocus(xz,yz);
                showStatus("new focus at "+xz+","+yz);
            }else{
                double latfocus=lat;
                double lonfocus=lon;
                if(IDA!=null){IDA.setFocus(latfocus,lonfocus);}
                if(IDB!=null){IDB.setFocus(latfocus,lonfocus);}
                }
        if(ID==IDA){
          if(IDA!=null){IDA.recrop();IDA.repaint();}
          if(IDB!=null){IDB.recrop();IDB.repaint();}
        }else{
          if(IDB!=null){IDB.recrop();IDB.repaint();}
          if(IDA!=null){IDA.recrop();IDA.repaint();}
        }
        }
// ************************************************************************************************************
        if(pixelaction==fixpointadjustsetPixelAction){
            // The set step is tested before the mark step, so the click that marks does not also
            // set. The second click adds its offset from the mark to the display's fix-point
            // offsets, e.g. a mark at x 100 and a click at 103 add 3 to fixpointadjustdx.
            pixelaction=noPixelAction;
            ID.fixpointadjustdx+=(xzd-fixpointadjustx);
            ID.fixpointadjustdy+=(yzd-fixpointadjusty);
            ID.repaint();
            showStatus("Fixpoint adjusted: l:"+ID.fixpointadjustdy+"  s:"+ID.fixpointadjustdx);
        }        
        if(pixelaction==fixpointadjustmarkPixelAction){
            pixelaction=fixpointadjustsetPixelAction;
            showStatus("now click on the correct position ...");
            fixpointadjustx=xzd;
            fixpointadjusty=yzd;
        }        
// ************************************************************************************************************
        if(pixelaction==statisticsstartPixelAction){
            // The press that starts a drag only switches to drag; mousePressed then adds the press
            // point to the rectangle.
            pixelaction=statisticsdragPixelAction;
        }        
if(pixelaction==statisticsendPixelAction){
        pixelaction=noPixelAction;
        showStatus("please wait while calculating...");
  // The rectangle runs from the press position stored in lastX/lastY to the release position,
  // each rounded to the nearest pixel. Corners are swapped so dx and dy are never negative.
  int x0=(int)(ID.getlastX()+0.5); 
  int y0=(int)(ID.getlastY()+0.5);
  int x1=(int)(xzd+0.5);           
  int y1=(int)(yzd+0.5);
  if(x1<x0){int n=x1;x1=x0;x0=n;}
  if(y1<y0){int n=y1;y1=y0;y0=n;}
  int dx=x1-x0;
  int dy=y1-y0;
  // A drag with no width or no height gives N=0, so the mean and standard deviation come out as
  // NaN.
  pix=new int[dx*dy];
  grabImage=ID.getImage();
  // The grab uses the full image because the corners are full-image coordinates, not positions in
  // the cropped view; scan width dx packs the rows one after another.
  pg=new PixelGrabber(grabImage, x0, y0, dx, dy, pix, 0, dx);
  try{
      pg.grabPixels();
  }catch(InterruptedException ex){slowshow("grabPixels bug : "+ex);}
  int n;
  double N=dx*dy;
  double summa=0;
  double summasquare=0;
  double v=0;
  // Only the low byte, the blue channel, is summed; on gray images it equals the gray level.
  for(n=0;n<dx*dy;n++){
      v=(pix[n]&0x000000ff);
      summa+=v;
      summasquare+=v*v;
  }
  double mean=summa/N;
  // Population standard deviation from E[v^2]-mean^2: values 10 and 20 give mean 15, then
  // 500/2-225 = 25, so stddev is 5.
  double stddev=Math.sqrt((summasquare/N)-(mean*mean));
  showStatus("Area: "+dy+"x"+dx+" N="+(dx*dy)+" mean="+mean+" stddev="+stddev);
//****************************************************************************************************************************************************
  NumberFormat DFstats = NumberFormat.getInstance();
        // The default locale's format shows three decimals in the data panel and five in the
        // status line.
        if((DFstats instanceof DecimalFormat)){
            ((DecimalFormat)DFstats).applyPattern("0.000");
            dataPanel.set("", 1);
            dataPanel.set("Area: "+dy+"x"+dx+" N="+(dx*dy), 2);
            dataPanel.set("Mean: "+DFstats.format(mean) , 3);
            dataPanel.set("Sdev: "+DFstats.format(stddev) , 4);
            ((DecimalFormat)DFstats).applyPattern("0.00000");
            showStatus("Area: "+dy+"x"+dx+" N="+(dx*dy)+" mean="+DFstats.format(mean)+" stddev="+DFstats.format(stddev));
        }        
// ************************************************************************************************************
    }
        }//end-of-if(pixelaction == ...)

// -------------------------------------------------------------------------------------------------------------------------------------------
    if(areapolygon!=null){
        // The lookup key uses the same shift as the stored points. Loaders store s()-0.5 times
        // 1000, and this method passes sample 1+xzd-dx to world. When map and world invert each
        // other, the matching key is therefore 1000*(xzd-dx+0.5), e.g. xzd 100.2 with no offset
        // gives 100700.
        double xpold=1000d*(xzd-ID.fixpointadjustdx+0.5); double ypold=1000d*(yzd-ID.fixpointadjustdy+0.5);
        int xpoli=(int)(Math.round(xpold)); int ypoli=(int)(Math.round(ypold));
        String areadata=areapolygon.get(xpoli,ypoli);
        // A click outside every polygon only prints 'No info'.
        if(areadata==null){showStatus("No info");
        }else{
            // The label's first word selects the branch. A label without a space makes indexOf
            // return -1, substring throws, and the catch at the end reports it.
            String areatype=areadata.substring(0,areadata.indexOf(' '));
        // For meteo polygons the second word is the valid time and the rest is the text. That text
        // is shown in a scrolling text area that replaces everything in iceeggPanel, including an
        // open logbox.
        if(areatype.compareTo("IMOMETEO")==0){
            showStatus(areadata);
            String tail=areadata.substring(areadata.indexOf(' ')+1,areadata.length());
            String head=tail.substring(0,tail.indexOf(' '));
            String meteotxt=tail.substring(tail.indexOf(' ')+1,tail.length());
            if(meteotxt==null){showStatus("No info");}
            else{
                showStatus(areadata);
                Dimension d = iceeggPanel.getSize();
                // The panel is cleared through a temporary Graphics, which must be disposed,
                // before its components are removed.
                Graphics g = iceeggPanel.getGraphics();
                g.clearRect(0,0,d.width,d.height);
                g.dispose();
                iceeggPanel.removeAll();
                Font newfont=new Font("Helvetica",Font.PLAIN, 12);
                TextArea a;
                a = new TextArea(meteotxt,6,20,TextArea.SCROLLBARS_VERTICAL_ONLY);
                a.setFont(newfont);
                iceeggPanel.add(a);
                iceeggPanel.doLayout();
                }
            }// end-of-if IMOMETEO
        // For ice-chart polygons the second word is the valid time and the remainder is the ice
        // data. lasticeegg draws that data as a symbol near the top centre and as text below it,
        // directly onto the panel's graphics.
        if(areatype.compareTo("ICECHART")==0){
            String tail=areadata.substring(areadata.indexOf(' ')+1,areadata.length());
            String icechartvalidtime=tail.substring(0,tail.indexOf(' '));
            String iceinfo=tail.substring(tail.indexOf(' ')+1,tail.length());
            Dimension d = iceeggPanel.getSize();
            Graphics g = iceeggPanel.getGraphics();
            g.clearRect(0,0,d.width,d.height);
            if(iceinfo==null){
                g.drawString("No ice data",5,60);
            }else{
                if(lasticeegg==null){lasticeegg=new Iceegg();}
                g.setColor(iceeggcolor);
                showStatus("Info: "+iceinfo);
                lasticeegg.draw(g,d.width/2-2,50,iceinfo);
                lasticeegg.data(g,10,100,iceinfo);
                if(icechartvalidtime!=null){
                    String hour="";
                    String day="";
                    String month="";
                    String year="";
                    // The valid time is read by position: a ten-character value gives characters
                    // 6-7 as day, 4-5 as month, 0-3 as year and 8-9 as hour, printed as 'day/month
                    // year hour:00'. Shorter values leave the missing parts empty.
                    if(icechartvalidtime.length()==10){hour=icechartvalidtime.substring(8,10)+":00";}
                    if(icechartvalidtime.length()>7){day=icechartvalidtime.substring(6,8);}
                    if(icechartvalidtime.length()>5){month=icechartvalidtime.substring(4,6);}
                    if(icechartvalidtime.length()>3){year=icechartvalidtime.substring(0,4);}
                    String prettydate=""+day+"/"+month+" "+year+" "+hour;
                    FontMetrics fontmetrics=g.getFontMetrics(g.getFont());
                    int stringwidth = fontmetrics.stringWidth(prettydate);
                    // The date is centred horizontally, just above the panel's bottom edge.
                    g.drawString(prettydate,(d.width-stringwidth)/2,d.height-fontmetrics.getHeight()-2);
                } else{
                    g.drawString("no validdate",2,10);
                }
            }
            g.dispose();
        }// end-of-if ICECHART
    }
    }

// -------------------------------------------------------------------------------------------------------------------------------------------
    if(pixelaction==measuredistanceendPixelAction){
        // Measures from the previous click's lat/lon to this one in projection x/y. The difference
        // divided by 1000 is reported as kilometres and, divided again by 1.852, as nautical
        // miles: offsets of 3000 and 4000 give 5.0Km and 2.7nm.
        ID.info.projection.map(ID.getlastLat(),ID.getlastLon());
        double x1=ID.info.projection.x()/1000d;
        double y1=ID.info.projection.y()/1000d;
        ID.info.projection.map(lat,lon);
        double x2=ID.info.projection.x()/1000d;
        double y2=ID.info.projection.y()/1000d;
        double d=Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
        double kmprnm=1.852; //1nmile=1.852km
        DecimalFormat df=new DecimalFormat("0.0");
        String llfrom=LatLontoString(ID.getlastLat(),ID.getlastLon());
        String llto=LatLontoString(lat,lon);
        String dstnm=df.format(d/kmprnm)+"nm";
        String dstkm=df.format(d)+"Km";
        showStatus("The distance from ("+llfrom+") to ("+llto+") is "+dstnm+" ("+dstkm+")");
        Graphics g;
        g=ID.getGraphics();
        // XOR drawing in green marks the segment on screen; drawing the same line again would
        // remove it.
        g.setXORMode(Color.green);
        g.drawLine(ID.getlastS(),ID.getlastL(),xm,ym);
        g.dispose();
        pixelaction=noPixelAction;
    }
// -------------------------------------------------------------------------------------------------------------------------------------------
    if(pixelaction==measuredistanceaddPixelAction){
        // Same measurement as above, but the mode stays on add. Every click adds its segment to
        // distsumma and fills data-panel rows 0 to 4, and the start point is the previous click
        // stored at the end of this method.
        ID.info.projection.map(ID.getlastLat(),ID.getlastLon());
        double x1=ID.info.projection.x()/1000d;
        double y1=ID.info.projection.y()/1000d;
        ID.info.projection.map(lat,lon);
        double x2=ID.info.projection.x()/1000d;
        double y2=ID.info.projection.y()/1000d;
        double d=Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
        distsumma+=d;
        double kmprnm=1.852; //1nmile=1.852km
        DecimalFormat df=new DecimalFormat("0.0");
        String llfrom=LatLontoString(ID.getlastLat(),ID.getlastLon());
        String llto=LatLontoString(lat,lon);
        String dstnm=df.format(d/kmprnm)+"nm";
        String dstkm=df.format(d)+"Km";
        showStatus("The distance from ("+llfrom+") to ("+llto+") is "+dstnm+" ("+dstkm+")");
        // -------------------------------------------------------------------------------------------------------------------------
        dataPanel.set(""+dstnm+" ("+dstkm+")",0);
        dataPanel.set("From:",1);
        dataPanel.set(llfrom,2);
        dataPanel.set("To:",3);
        dataPanel.set(llto,4);
        // -------------------------------------------------------------------------------------------------------------------------        
        Graphics g;
        g=ID.getGraphics();
        g.setXORMode(Color.green);
        g.drawLine(ID.getlastS(),ID.getlastL(),xm,ym);
        g.dispose();
    }
// -------------------------------------------------------------------------------------------------------------------------------------------
    if(pixelaction==measuredistancebeginPixelAction){
            // Tested after the add step, so the click that starts a measurement only records the
            // start point and zeroes the sum, instead of measuring from an older click.
            pixelaction=measuredistanceaddPixelAction;
            showStatus("now click on the next position ...");
            distsumma=0.0;
        }        
// ************************************************************************************************************
        }catch(Exception e){slowshow("xxx:"+e+" "+pixelaction);}
        // Stored after the catch, so even a click whose handling failed becomes the start point of
        // the next distance segment or the corner of a statistics rectangle.
        ID.setlastS(xm);
        ID.setlastL(ym);
        ID.setlastX(xzd);
        ID.setlastY(yzd);
        ID.setlastLat(lat);
        ID.setlastLon(lon);
        }
//an now for the mouseButtons...

    public void mouseExited(MouseEvent Me){}
    public void mouseEntered(MouseEvent Me){}

    /**
     * Acts only while a statistics drag is running. It turns the polygon, whose first point is the
     * press, into a closed rectangle to the release point and draws it in XOR. It then calls
     * pixelstuff in the end state, which computes the statistics over the same area in image
     * coordinates.
     */
    public void mouseReleased(MouseEvent Me){
        try{
        int x=Me.getX();
        int y=Me.getY();
if(pixelaction==statisticsdragPixelAction){
    pixelaction=statisticsendPixelAction;

    statisticsPolygon.addPoint(x,statisticsPolygon.ypoints[0]);
    statisticsPolygon.addPoint(x,y);
    statisticsPolygon.addPoint(statisticsPolygon.xpoints[0],y);
    statisticsPolygon.addPoint(statisticsPolygon.xpoints[0],statisticsPolygon.ypoints[0]);
    Graphics g;
    
    g=ID.getGraphics();
    g.setXORMode(Color.green);
    g.drawPolygon(statisticsPolygon);
    g.setPaintMode();
    g.dispose();

    pixelstuff(x,y);
   }
        }catch(Exception ex1){slowshow("mousereleased: "+ex1);}
    }
    
    /**
     * pixelstuff runs before the point is added, so the press that moves the statistics mode from
     * start to drag also becomes the rectangle's first point.
     */
    public void mousePressed(MouseEvent Me){
        try{
        int x=Me.getX();
        int y=Me.getY();
        pixelstuff(x,y);
        if(statisticsPolygon!=null){statisticsPolygon.addPoint(x,y);}
        }catch(Exception ex1){slowshow("mousedown: "+ex1);}
    }

    public void mouseClicked(MouseEvent Me){}

    /**
     * Dispatches on the action command with String.matches, which compares the whole string as a
     * regular expression. Most branches return once handled; colorize, logbox and end dist fall
     * through to the later tests.
     */
    public void actionPerformed(ActionEvent Ae){     
        String target= ""+Ae.getActionCommand();
        Systemoutprintln("action: "+target+" : "+target.length()+" : "+Ae.getActionCommand());
        Button etarget=new Button();

        // Help About button
        if(target.matches(Version)){
            slowshow("Help!");
        }
        // Switch button
        if(target.matches("switch")){
            // Swaps which display is active: the current one leaves the centre and the other takes
            // its place. The button label alternates between 'flip' and 'flop', and the data panel
            // shows the new display's timestamp.
            remove(ID);
            if(switchButton.getLabel().matches("flip")){
                ID=IDB;
                switchButton.setLabel("flop");
            }
            else{
                ID=IDA;
                switchButton.setLabel("flip");
            }
            if(ID!=null){
                add("Center", ID);
                if(ID.info!=null){
                    if(ID.info.timestamp!=null){
                        dataPanel.time(ID.info.timestamp);
                    }
                }
                doLayout();
                repaint();
                ID.repaint();
                ID.requestFocus();
            }
            showStatus("Ok.");
        }
        // setdate button
if(target.matches("setdate")){
    // Reloads for the selected date. It rebuilds the north panel and fetches that date's image
    // list, keeping the previous lists if none was found. When the current info has a url, it
    // loads the same kind of product for the new date and keeps the layers that are switched on as
    // static vectors.
    Choice oi=imageList;
    Choice of=fileList;
    northPanel.removeAll();
    imageList=null;
    fileList=null;
    if(dateselector.date==null){halt("date==null??!");}
    fetchimageList(dateselector.date);
    // fetchimageList sets both lists to null when nothing was read, so the old ones are put back.
    if(imageList==null){imageList=oi;fileList=of;
    } else {showStatus("ready.");}
    
    imageList.setFont(fontlists);
    northPanel.add(imageList);
    northPanel.add(loadButton);
    northPanel.add(openButton);

    if(ruler!=null){northPanel.add(ruler);}

    if(ID.info!=null){
        if(ID.info.legend!=null){
            if(ID.info.legend.img!=null){
                legend=ID.info.legend;
                northPanel.add(legend);
            }
        }
    }

    if(ID.info!=null){
//-------------------------------------------------------
        if(ID.info.url!=null){
            String oldurl=ID.info.url;
            // 47 is '/'; a backslash is tried when the URL has no slash.
            int n=oldurl.lastIndexOf(47);
            if(n<0){n=oldurl.lastIndexOf('\\'); }
            if(n>=0){
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd/yyyyMMdd");
                String tail=null;
                String newurl=null;
                // n+9 skips the separator and the eight-character date prefix of the file name, so
                // 'd/12345678.ice.info' keeps '.ice.info'. The new name is the date path
                // 'yyyy/MM/dd/yyyyMMdd' plus that tail.
                int sbegin=n+9;
                int send  =oldurl.length();
                if(sbegin<send){
                    tail=oldurl.substring(sbegin,send);
                    newurl=(df.format(dateselector.date)+tail);
                    } 
                    
                // staticvector has maxnoofcoastlines slots, while the copy below is bounded by
                // maxnooflayers; both are 500.
                if(staticvector==null){
                    staticvector = new Coastline[maxnoofcoastlines];
                    }// end-if
                    
                // Layers that are switched on are appended to staticvector, so they stay drawn
                // after fetchimage rebuilds layer.
                if(layer!=null){
                    for(n=0;n<nooflayers;n++)
                        {if((layer[n]!=null)&&(layer[n].on)&&(noofstaticvectors<maxnooflayers)){staticvector[noofstaticvectors++]=layer[n];}
                        }
                    }// end-if
                    
                if(newurl!=null){fetchimage(newurl);}
                    else{showStatus("Sorry - no data.");}
                }// end-if
                }// end-if
        }
        if(imageList != null&&imageList.getItemCount()>0){
            loadButton.setEnabled(true);
            switchButton.setEnabled(true);
        }
        northPanel.doLayout();
        northPanel.repaint();
        repaint();
        recropImage();
        showStatus("Ok.");
        return;
}
// Prints system information and, on each press, swaps the test button's icon and its command
// between 'test' and 'test1'.
if(target.matches("test")||target.matches("test1")){
try{
systemtest();
}catch(Exception e){showStatus("test exception:"+e);}
if(target.matches("test1")){
    testButton.setIcon(new ImageIcon(getClass().getResource("images/polarbear.png")));
    testButton.setActionCommand("test");
}else{
    testButton.setIcon(new ImageIcon(getClass().getResource("images/penguin.png")));
    testButton.setActionCommand("test1");
}    
}    
// Lets the user pick a file and handles it by extension. Layer files load as a new layer, and zip
// archives load as an image or a zipped shapefile depending on their entries. .info files load as
// images and .shp files as a layer. The base URL points at the working directory meanwhile and is
// restored afterwards, also after a failure.
if(target.matches("open file")){
    String oldbase=getMyBase().toString();
        try{
        String newbase = "file:"+File.separatorChar;
        try {
            newbase=("file:"+new File(".").getCanonicalPath()+File.separatorChar);
            setMyBase(newbase);
        } catch (Exception e) {}
        String current = new java.io.File( "." ).getCanonicalPath();
        if(fc==null){
        fastmsg("current path: "+current);
        fc = new JFileChooser(current);
        }
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {	    
        java.io.File file = fc.getSelectedFile();
        // Opening a file drops the static vectors kept by setdate.
        staticvector = null;
        noofstaticvectors = 0;
        String fn=file.getCanonicalPath();
        try{
        String layername=file.getAbsolutePath();
        // A layer is appended only if it yielded points; layer is the array made by setuplayers
        // during image loading. Any failure in this block is ignored, so the tests below still
        // run.
        if(layername.toLowerCase().endsWith(".layer")||layername.toLowerCase().endsWith(".vector")||layername.toLowerCase().endsWith(".coastline")){
            Coastline newlayer=new Coastline();
            newlayer.src=layername;
            newlayer.title=getFilename(newlayer.src);
            newlayer.color=Color.gray;
            newlayer=loadlayer(newlayer);
            if(newlayer.cnt>0){
                layer[nooflayers]=newlayer;
                coastList.addItem(layer[nooflayers].title);
                coastList.select(layer[nooflayers].title);
                Systemoutprintln("new layer:  "+layer[nooflayers].title);
                nooflayers++;
                ID.repaint();
            }
        }
        } catch(Exception e){}
        // examineIMZzip lists the recognised entries, e.g. ' PNG XML'. An archive can qualify both
        // as an image and as a shapefile, and then both branches run.
        if(fn.toLowerCase().endsWith(".zip")){
            String zipinfo=examineIMZzip(fn);
            Systemoutprintln("Zipinfo: "+zipinfo);
            if(zipinfo.toLowerCase().contains("jpg")||zipinfo.toLowerCase().contains("png")||zipinfo.toLowerCase().contains("tiff")){
            fetchimage(fn);
            // fileList holds full paths and imageList the matching names at the same index; the
            // load command relies on that alignment.
            fileList.addItem(file.getCanonicalPath());
            imageList.addItem(getFilename(file.getCanonicalPath()));
            imageList.select(getFilename(file.getCanonicalPath()));
            }
            if(zipinfo.toLowerCase().contains("shp")){
                Coastline newcoast=load_shpzip_to_coast(new Coastline(),fn);
                if(newcoast.cnt>0){
                layer[nooflayers]=newcoast;
                layer[nooflayers].src=file.getCanonicalPath();
                layer[nooflayers].title=getFilename(file.getCanonicalPath());
                layer[nooflayers].color=Color.gray;
                coastList.addItem(layer[nooflayers].title);
                coastList.select(layer[nooflayers].title);
                fastmsg("new coast:"+layer[nooflayers].title);
                nooflayers++;
                }
            }
        }
        if(fn.toLowerCase().endsWith(".info")){
            fetchimage(fn);
            fileList.addItem(file.getCanonicalPath());
            imageList.addItem(getFilename(file.getCanonicalPath()));
            imageList.select(getFilename(file.getCanonicalPath()));
        }        
        if(fn.toLowerCase().endsWith(".shp")){
            Coastline newcoast=load_shp_to_coast(new Coastline(),fn);
            if(newcoast.cnt>0){
                layer[nooflayers]=newcoast;
                layer[nooflayers].src=file.getCanonicalPath();
                layer[nooflayers].title=getFilename(file.getCanonicalPath());
                layer[nooflayers].color=Color.gray;
                coastList.addItem(layer[nooflayers].title);
                fastmsg("new coast:"+layer[nooflayers].title);                
                nooflayers++;
                ID.repaint();
            }
            }
        } else {Systemoutprintln("Open command cancelled by user.");}
        } catch(Exception e){showStatus("open exception:"+e);}
        setMyBase(oldbase);

            }// end-of-      if(target.matches("open"))



            // Flips the pole label between N and S; synconline uses the label in the remote folder
            // name.
            if(target.matches("N")||target.matches("S")){// pole swicheroo
                        poleButton.setEnabled(false);
                        ID.repaint();
                        if(poleButton.getLabel() == "N"){
                            poleButton.setLabel("S");
                        }else{
                            poleButton.setLabel("N");}
                        poleButton.setEnabled(true);
                        return;
                    }
            // Points the base at the remote folder for the current pole and replays a setdate
            // action, so the image list and the image reload from there.
            if(target.matches("synconline")){// set url
                        setMyBase("http://www.icemap.example/"+poleButton.getLabel()+"/");
                        ActionEvent e;e=new ActionEvent(newdateButton,123456,"setdate");
                        actionPerformed(e);
                        return;
                    }
            // set url to local file:
            if(target.matches("syncoffline")){
                        // Points the base at a bare file URL and replays setdate, so the list for
                        // the selected date is read locally.
                        setMyBase("file:");
                        ActionEvent e;e=new ActionEvent(newdateButton,123456,"setdate");
                        actionPerformed(e);
                        return;
                    }
            // Load button
            if(target.matches("load")) {//load
                        // Drops the static vectors and loads the path stored in fileList at the
                        // index of the selected title.
                        staticvector = null;
                        noofstaticvectors = 0;
                        fetchimage(fileList.getItem(imageList.getSelectedIndex()));
                        recropImage();
                        return;
                        }            

// other buttons than address list and scroll function
            if(etarget==unfilterButton) { //unfilter
                        unfilterButton.setEnabled(false);
                        ID.setFilter(null);
                        ID.setInverted(false);
                        recropImage();
                        unfilterButton.setEnabled(true); 
                        return;
                        }

            // Toggles imagehidden and switches the label between 'hide' and 'show'.
            if(target.matches("hide")||target.matches("show")) {//image visible?
                        hideimageButton.setEnabled(false);
                        imagehidden=!imagehidden;
                        ID.repaint();
                        if(imagehidden) {hideimageButton.setLabel("show");}
                        else {hideimageButton.setLabel("hide");}
                        hideimageButton.setEnabled(true); 
                        return;
                    }   
            // Toggle coastline button                                                        
            if(target.matches("toggle")) {//coastlist
                        // The first toggle of a layer not yet loaded reads its file, and loadlayer
                        // switches the layer on if it produced points; later toggles only flip on.
                        // A failure marks the layer not loaded. On success the scrollbars show the
                        // layer's colour, and all panels are laid out and repainted.
                        int n = coastList.getSelectedIndex();
                        try {
                            if(layer==null){slowshow("Layer = null");}
                            if(layer[n]==null){slowshow("Layer["+n+"] = null");}
                            if(!layer[n].loaded){layer[n]=loadlayer(layer[n]);}
                            else{layer[n].on=!layer[n].on;}
                        }catch(Exception ex){slowshow("error: "+ex);layer[n].loaded=false;}
                            if(!layer[n].loaded) {
                                showStatus("Unable to load "+layer[n].title+" from "+coastList.getItem(n));
                            } else {
                                showStatus("vector ready.");
                                coastcolorrScrollbar.setValue(layer[n].color.getRed());
                                coastcolorgScrollbar.setValue(layer[n].color.getGreen());
                                coastcolorbScrollbar.setValue(layer[n].color.getBlue());
                                ID.repaint();
                                northPanel.doLayout();
                                eastPanel.doLayout();
                                vectorPanel.doLayout();
                                scrollPanel.doLayout();
                                legendPanel.doLayout();
                                southPanel.doLayout();
                                westPanel.doLayout(); 
                                repaint();
                                eastPanel.repaint();
                                scrollPanel.repaint();
                                vectorPanel.repaint();
                                legendPanel.repaint();
                                }
                        return;
                        }      
            // Sets the selected layer's colour from the three scrollbar values; the index in
            // coastList equals the index in layer.
            if(target.matches("colorize")) {//coastlist
                        layer[coastList.getSelectedIndex()].color=new Color(coastcolorrScrollbar.getValue(),
                                                                      coastcolorgScrollbar.getValue(),
                                                                      coastcolorbScrollbar.getValue()
                                                                      );
                        ID.repaint();
                        eastPanel.repaint();
                        scrollPanel.repaint();
                        vectorPanel.repaint();
                        legendPanel.repaint();
                        }                      

            // matches is case-sensitive, so 'ZOOM' zooms in and 'zoom' zooms out. A re-crop
            // happens only when zoomIn or zoomOut reports true.
            if(target.matches("ZOOM")) {//Zoom in
                        zoominButton.setEnabled(false);
                        if(ID.zoomIn()){
                            recropImage();
                        }
                        zoominButton.setEnabled(true);
                        showStatus("Zoom: "+ID.getZoom()+"x");
                        return;
                        }            

            if(target.matches("zoom")) {//Zoom out  
                        zoomoutButton.setEnabled(false);
                        if(ID.zoomOut()){
                            recropImage();
                        }
                        zoomoutButton.setEnabled(true);
                        showStatus("Zoom: "+ID.getZoom()+"x");
                        return;
                        }
                        

            // Only arms focus mode; the next click sets the focus and re-enables this button.
            if(target.matches("focus")) {//focus
                    pixelaction=focusadjustPixelAction;
                    focusButton.setEnabled(false);
                    showStatus("mouseclick on new focus");
                    return;
                    }
            // startsWith catches both labels, 'logbox ON' and 'logbox OFF'. Switching on replaces
            // the contents of iceeggPanel with the text area, which is kept across toggles until
            // start or a new image drops it. Switching off empties the panel.
            if(target.startsWith("logbox")){
                logboxButton.setEnabled(false);
                    logboxon=!logboxon;
                    if(logboxon){
                        logboxmode=1;
                        logboxButton.setLabel("logbox OFF");
                        iceeggPanel.removeAll();
                        if(logboxTextArea==null){logboxTextArea = new TextArea("",6,18,TextArea.SCROLLBARS_VERTICAL_ONLY);
                        logboxTextArea.setFont(new Font("Helvetica",Font.PLAIN, 10));
                        logboxTextArea.doLayout();}
                        iceeggPanel.add(logboxTextArea);
                        iceeggPanel.doLayout();
                        }else{
                        logboxButton.setLabel("logbox ON");
                        iceeggPanel.removeAll(); iceeggPanel.doLayout();
                        }
                    logboxButton.setEnabled(true);
            }
                        
            // Two clicks follow: first on a marker in the image, then on the position where it
            // should be.
            if(target.matches("adjust FP")) {//fixpointadjust
                    pixelaction=fixpointadjustmarkPixelAction;
                    showStatus("click on a marker");
                    return;
                    }
            // A fresh rectangle is started; the next press and release define it.
            if(target.matches("stat")) {//statistics
                    statisticsPolygon=new Polygon();
                    pixelaction=statisticsstartPixelAction;
                    ID.repaint();
                    showStatus("now drag area of interest");
                    return;
                    }
            // Tested before 'dist', because this branch changes the label back to 'dist'. The
            // total is shown in nautical miles and kilometres, e.g. 9.26 km gives 5.00nm.
            if(target.matches("end dist")){
                        distanceButton.setLabel("dist");
                        double kmprnm=1.852; //1nmile=1.852km
                        DecimalFormat df=new DecimalFormat("0.00");
                        String dstnm=df.format(distsumma/kmprnm)+"nm";
                        String dstkm=df.format(distsumma)+"Km";
                        showStatus("Total distance is: "+""+dstnm+" ("+dstkm+")");
        // -------------------------------------------------------------------------------------------------------------------------
                        dataPanel.set("Total distance:",0);
                        dataPanel.set("",1);
                        dataPanel.set(" "+dstnm,2);
                        dataPanel.set(" "+dstkm,3);
                        dataPanel.set("",4);
        // -------------------------------------------------------------------------------------------------------------------------        
                    pixelaction=noPixelAction;
            }            
            // Arms distance mode; the label change makes the next press of this button end the
            // measurement.
            if(target.matches("dist")) {//distance
                    distanceButton.setLabel("end dist");
                    pixelaction=measuredistancebeginPixelAction;
                    showStatus("now click on the starting point");
                    return;
                    }            
            //end-if dist button pressed
if(twinflag){
    // Saves the last clicked lat/lon of both displays as marker number markercount, and logs both
    // position labels with tags 1 and 3. It needs the logbox to be open.
    if(etarget==keepButton) {//keepmarker
            if(markerlist==null){return;}
                    if(IDA==null){return;}
                    if(IDB==null){return;}
                    if(logboxTextArea==null){return;}
                    int i=4*markercount;
                    markerlist[i++]=IDA.getlastLat();
                    markerlist[i++]=IDA.getlastLon();
                    markerlist[i++]=IDB.getlastLat();
                    markerlist[i++]=IDB.getlastLon();
                    //-------------------------------------------------------------------------------------------------------------
                    logboxTextArea.append(IDA.posLabel.getText()+" 1\n");
                    logboxTextArea.append(IDB.posLabel.getText()+" 3\n");
                    //-------------------------------------------------------------------------------------------------------------
                    showStatus("marker #"+markercount+" saved.");
                    markercount++;
                return;
                }// end-if keep button pressed
            
            
        // Removes the last marker by clearing the logbox and rewriting the remaining markers in
        // the same format the keep step used.
        if(etarget==unkeepButton){//unkeep (the last marker)
                    unkeepButton.setEnabled(false);
                    logboxTextArea.replaceRange("",0,10000);
                    if(markercount>0){markercount--;}
                    if(logboxTextArea!=null){
                    NumberFormat DFlatlon = NumberFormat.getInstance(Locale.US);
                    if((DFlatlon instanceof DecimalFormat)){
                        ((DecimalFormat)DFlatlon).applyPattern("####0.###");
                        }
                    int i;            
                    for(i=0;i<markercount;i++){
                    String posstring1=DFlatlon.format(markerlist[4*i])+" "+DFlatlon.format(markerlist[1+4*i]);
                    String posstring2=DFlatlon.format(markerlist[2+4*i])+" "+DFlatlon.format(markerlist[3+4*i]);
                    logboxTextArea.append(posstring1+" 1\n");
                    logboxTextArea.append(posstring2+" 3\n");
                    }
                }
                    unkeepButton.setEnabled(true);
                    return;
                }//end-if unkeep button pressed
            }// end-of-if(twinflag)
                
            // Draws the markers once onto the active display and flips the label.
            if(etarget == revealButton){// toggle the marker display
                    if(revealButton.getLabel().compareTo("markers off")==0){
                    Graphics g=ID.getGraphics();
                    showmarkers(g);
                    g.dispose();
                    revealButton.setLabel("markers on");
                    }else{
                    revealButton.setLabel("markers off");
                    }
                    return;
                }
                }// end-of-actionPerformed
        
    
    
    
    /**
     * Maps both lat/lon pairs of each marker through the active display's projection and takes
     * sample and line minus 1 as integer positions. ID then draws the pair together with its
     * index.
     */
    void showmarkers(Graphics g){
        g.setColor(Color.red);
        int i;
        int x0,y0,x1,y1;
        for(i=0;i<markercount;i++){
            ID.info.projection.map(markerlist[4*i+0],markerlist[4*i+1]);
            x0=(int)(ID.info.projection.s()-1);
            y0=(int)(ID.info.projection.l()-1);
            ID.info.projection.map(markerlist[4*i+2],markerlist[4*i+3]);
            x1=(int)(ID.info.projection.s()-1);
            y1=(int)(ID.info.projection.l()-1);
            ID.amarker(g,x0,y0,x1,y1,i);
            }
    }
    
    /**
     * Returns the text between the first t0 and the next t1 after it, e.g. '<a>5</a>' with '<a>'
     * and '</a>' gives '5', or null if either tag is missing. It does no XML parsing: nesting and
     * attributes are not handled, and only the first match counts.
     */
    private String xmltagsubstring(String xs,String t0,String t1){
    int i0=-1;
    int i1=-1;
    i0 = xs.indexOf(t0);
    if(i0>-1){
        i0+=t0.length();
        i1 = xs.indexOf(t1,i0);
        if(i1>-1){
        String payload=xs.substring(i0,i1);
        return(payload);
        }        
    }
        Systemoutprintln("xmltagged "+t0+"  "+t1+"  "+i0+" "+i1+"\n");
    return(null);
    }
    
    
    /**
     * Reads the current zip entry as an image; the buffer wrapper ends at the entry's end. Gives
     * null on I/O errors or when no reader fits.
     */
    private Image loadimagefromstream(ZipInputStream zis){
        Image image=null;
        try{
            InputStream is = new BufferedInputStream(zis);
            image=ImageIO.read(is);
        }catch (IOException e){}
    return(image);
    }


        /**
         * Reads the rest of the current entry into a string, then picks the product title, valid
         * time, image file name, resolution and spatial reference by text search. lines and
         * samples are the raster size and place the default fix point at the image centre. The
         * codes 3031, 3995 and 3413 each set a polar stereographic projection with the parameters
         * written below; with none of them, no projection is set here. Any exception ends parsing
         * and returns what was set so far.
         */
        private imageInfo loadimageinfofromxml(ZipInputStream zis,int lines,int samples){
            imageInfo tinfo=new imageInfo(maxnoofimagesprday);            
            int sum=0;
            try{
            int BUFFER=8192;
            byte data[] = new byte[BUFFER];
            int count;
            String meta="";
             while ((count = zis.read(data, 0,
              BUFFER)) != -1) {
                sum+=count;
                // Each byte becomes one char, so the text is right only for single-byte content.
                for(int i=0;i<count;i++){meta+=(char)data[i];}                              
            }
            int i=-1;

            if(-1<(i=meta.indexOf("<sourceProductDetails>"))){
                String IMSID="";
                String prodname="";
                String valtime="";
                IMSID = xmltagsubstring(meta,"<productIMSID>","</productIMSID>");
                prodname = xmltagsubstring(meta,"<productName>","</productName>");
                tinfo.title=IMSID+" "+prodname;
                valtime = xmltagsubstring(meta,"<validDateTime>","</validDateTime>");
                tinfo.timestamp=valtime;
                }
                

            
            if(0<(i=meta.indexOf("<productFile><filename>"))){
                i+="<productFile><filename>".length();
                int i0=i;
                i=meta.indexOf("</filename>",i0);
                String filename=meta.substring(i0, i);
                Systemoutprintln("Has file name "+filename);
                            tinfo.imagefile=filename;
                }
    double fixpar[] =new double[5];
    
    // The default fixpoint puts the pole, longitude 0, at the image centre (latitude 90, or -90
    // for the south polar srs 3031). The halves are integer division, so 1001 lines give 500.
    fixpar[0]=lines/2;
    fixpar[1]=samples/2;
    fixpar[2]=90d;
    fixpar[3]=0d;
                
    String pd = xmltagsubstring(meta,"<productDetails>","</productDetails>");
    if(pd!=null&&pd.length()>0){
        if(meta.indexOf("<ullong>")>0){
            String fixulx = xmltagsubstring(pd,"<ulx>","</ulx>");
            String fixuly = xmltagsubstring(pd,"<uly>","</uly>");
            String fixullat = xmltagsubstring(pd,"<ullat>","</ullat>");
            String fixullong = xmltagsubstring(pd,"<ullong>","</ullong>");
            Systemoutprintln("UL: "+fixulx+" "+fixuly+" "+fixullat+" "+fixullong);
            fixpar[0]=1d;
            fixpar[1]=1d;
            fixpar[2]=Double.parseDouble(fixullat);
            fixpar[3]=Double.parseDouble(fixullong);

        }
        String resolution=xmltagsubstring(pd,"<resolution>","</resolution>");
        if(resolution!=null&&resolution.length()>0){
            Systemoutprintln("Resolution: "+resolution);
            // The resolution is divided by 1000 for xres and yres and multiplied back when passed
            // to setPixelspacing, e.g. '500' gives 0.5 and a spacing of 500.
            tinfo.xres=tinfo.yres=Float.parseFloat(resolution)/1000f;
            }
        }
    
                // The srs value is only printed; the tests below search the whole text.
                String srs=null;
            if(meta.contains("<srs>")){
            int n=meta.indexOf("<srs>")+5;
            int m=meta.indexOf("</srs>");
            srs=meta.substring(n, m);
            System.out.println("srs: "+srs);

            }
                    if(meta.contains("<srs>3031</srs>")){
                        Systemoutprintln("Is polarstereo +proj=stere +lat_0=-90 +lat_ts=-71 +lon_0=0 +k=1 +x_0=0 +y_0=0 +ellps=WGS84 +datum=WGS84 +units=m +no_defs");
                        tinfo.projection=new PolarStereographicProjection();
                        tinfo.projection.setPixelspacing(tinfo.yres*1000,tinfo.xres*1000);
                        String projname="PolarStereographic";
                        double projpar[]=new double[5];
                        projpar[0]=0d; //slongitude
                        projpar[1]=-90d; //latitude
                        projpar[2]=-71d; //truelatitude
                        tinfo.projection.setParameters(projname,projpar);
        // Only the default centre fix point is moved to the south pole; an upper-left fix point
        // keeps its own latitude.
        if(fixpar[2]==90d){fixpar[2]=-90d;}
        if(fixpar!=null) { tinfo.projection.setFixpoint(fixpar[0],fixpar[1],fixpar[2],fixpar[3]);}
                    }
                    
                    // The tests are independent, so text that matches more than one code ends with
                    // the last matching projection.
                    if (meta.contains("-> EPSG:3995")||(meta.contains("<srs>3995</srs>"))){
                        Systemoutprintln("Is polarstereo +proj=stere +lat_0=90 +lat_ts=70 +lon_0=0 +k=1 +x_0=0 +y_0=0 +ellps=WGS84 +datum=WGS84 +units=m +no_defs");
                        tinfo.projection=new PolarStereographicProjection();
                        tinfo.projection.setPixelspacing(tinfo.yres*1000,tinfo.xres*1000);
                        String projname="PolarStereographic";
                        double projpar[]=new double[5];
                        projpar[0]= 0d; //slongitude
                        projpar[1]=90d; //latitude
                        projpar[2]=70d; //truelatitude
                        tinfo.projection.setParameters(projname,projpar);
        if(fixpar!=null) { tinfo.projection.setFixpoint(fixpar[0],fixpar[1],fixpar[2],fixpar[3]);}
                    }

                    if (meta.contains("-> EPSG:3413")||(meta.contains("<srs>3413</srs>"))){
                        Systemoutprintln("Is polarstereo +proj=stere +lat_0=90 +lat_ts=70 +lon_0=-45 +k=1 +x_0=0 +y_0=0 +ellps=WGS84 +datum=WGS84 +units=m +no_defs");
                        tinfo.projection=new PolarStereographicProjection();
                        tinfo.projection.setPixelspacing(tinfo.yres*1000,tinfo.xres*1000);
                        String projname="PolarStereographic";
                        double projpar[]=new double[5];
                        projpar[0]=-45d; //slongitude
                        projpar[1]=90d; //latitude
                        projpar[2]=70d; //truelatitude
                        tinfo.projection.setParameters(projname,projpar);
        if(fixpar!=null) { tinfo.projection.setFixpoint(fixpar[0],fixpar[1],fixpar[2],fixpar[3]);}
                    }

            }catch (Exception e){Systemoutprintln("Error: "+e);}
        Systemoutprintln(
        "read: " + sum + " octets.");
        Systemoutprintln("xmlreader done\n");
        return(tinfo);
        }
        
        
        /**
         * Lists a zip's entries and returns a tag for each recognised extension, e.g. entries
         * 'a.png' and 'a.xml' give ' PNG XML'; '.tif' and '.tiff' both give ' TIFF'. Extensions
         * are matched case-sensitively here. Errors are printed, and the tags gathered so far are
         * returned.
         */
        String examineIMZzip(String streamname){
        Systemoutprintln("Examining: "+streamname);
        String msg="";
        try (FileInputStream fis = new FileInputStream( streamname)) {
        ZipInputStream zis = new ZipInputStream(new 
           BufferedInputStream(fis));
        ZipEntry entry;
        while((entry = zis.getNextEntry()) != null) {

          Systemoutprintln("zipentry: "+entry.toString());
          String fname=""+entry;
          if(fname.endsWith(".jpg")){
            Systemoutprintln("Found: "+fname);
            msg+=" JPG";
          }
          if(fname.endsWith(".tif")){
            Systemoutprintln("Found: "+fname);
            msg+=" TIFF";
          }
          if(fname.endsWith(".tiff")){
            Systemoutprintln("Found: "+fname);
            msg+=" TIFF";
          }
           if(fname.endsWith(".png")){
            Systemoutprintln("Found: "+fname);
            msg+=" PNG";
          }
          if(fname.endsWith(".xml")){
            Systemoutprintln("Found xml: "+fname);
            msg+=" XML";
          }
          if(fname.endsWith(".shp")){
            Systemoutprintln("Found shp: "+fname);
            msg+=" SHP";
          }
        }
        zis.close();
        } catch(Exception e) {
          e.printStackTrace();
        }
        return msg;
        }        
        
        
        /**
         * Reads a zip that holds a raster and XML metadata. The raster entry must come before the
         * XML entry, because the XML step takes the raster's height and width as lines and
         * samples; otherwise image is null and that call throws. Without an XML entry tinfo stays
         * null, and setting its raster throws out of this method, which fetchimage catches.
         */
        imageInfo loadimageinfofromzip(String streamname){
            imageInfo tinfo=null;
            Image image=null;
        Systemoutprintln("Extracting: "+streamname);
          try (FileInputStream fis = new FileInputStream( streamname)) {
            ZipInputStream zis = new ZipInputStream(new 
               BufferedInputStream(fis));
            ZipEntry entry;
            while((entry = zis.getNextEntry()) != null) {

              String fname=""+entry;
              if(fname.toLowerCase().endsWith(".jpg")||fname.toLowerCase().endsWith(".png")||fname.toLowerCase().endsWith(".tif")||fname.toLowerCase().endsWith(".tiff")){
                Systemoutprintln("Reading: " + fname);
                image=loadimagefromstream(zis);
                if(image!=null){
                Systemoutprintln("got image "+image.getHeight(null)+"x"+image.getWidth(null));
                } else {
                       Systemoutprintln("no good: " + fname);
                       }
              } else {
                if(fname.endsWith(".xml")){
                    Systemoutprintln("Parsing: " + fname);
                    tinfo=loadimageinfofromxml(zis,image.getHeight(null),image.getWidth(null));
                   } else {
                   Systemoutprintln("skipping: " + fname);
                   }
              }
            }
            zis.close();
          } catch(Exception e) {
            e.printStackTrace();
          }
        tinfo.raster=image;
        tinfo.url=streamname;
        return(tinfo);
        }        
        
        
        /**
         * Loads an image and its description into the active display. It resets the fix-point
         * offsets and reads the info from a zip or an .info file, keeping the previous info if
         * that fails. It then rebuilds the layers, side panels and north panel and loads the
         * raster. On success it resets focus and zoom unless the file kind is unchanged, clears
         * areapolygon and enables the image buttons.
         */
        void fetchimage(String streamname){
        boolean isIMSzipped=streamname.endsWith(".zip");
        Systemoutprintln("fetchimage: "+streamname+"  zipped?:"+isIMSzipped);
        if(streamname==null){return;}
        fixpointadjustx=0;
        fixpointadjusty=0;
        ID.fixpointadjustdx=0;
        ID.fixpointadjustdy=0;
        Date date=new Date();
        Tstart=date.getTime();
        String oldurl=null;
        // Kept so that a failed load leaves the previous image's info in place.
        imageInfo savedinfo=ID.info;
        try{
            northPanel.removeAll();
            if(ID.info!=null){if(ID.info.url!=null){
            oldurl=""+ID.info.url;
            }}
            ID.info=null;
            
            if(isIMSzipped){ID.info=loadimageinfofromzip(streamname);}
            else {ID.info=loadimageinfo(streamname);}
            
            if(ID.info==null){showStatus("info is void?!");}
            if(ID.info.url==null){slowshow("ID.info.url is void?! "+oldurl);}
            }catch(Exception excp1){slowshow("hopsa: "+excp1);}
        int n=-42;
        if (ID.info==null){
            ID.info=savedinfo;
            }
        try{
        if (ID.info!=null){
            ID.setInverted(false);
            boolean sametype=false;
            String newdate=null;
            if(oldurl!=null){
                String oldtype=null;
                String newtype=null;
                n=oldurl.lastIndexOf(File.separatorChar);
                // The file kind is the name part after the eight-character prefix, so
                // '/a/12345678.ice.info' gives '.ice.info'. If the old and new kinds match, focus
                // and zoom stay.
                if(n>=0&&oldurl.length()>n+9){oldtype=oldurl.substring(n+9,oldurl.length());}
                n=streamname.lastIndexOf(File.separatorChar);
                if(n>=0&&streamname.length()>n+9){
                  newtype=streamname.substring(n+9,streamname.length());
                  newdate=streamname.substring(n+1,n+10);
                  }
                if((oldtype!=null)&&(newtype!=null)){sametype=(oldtype.compareTo(newtype)==0);}
                }
// coastuplist
            if(!sametype){coastList.removeAll();} else {coastList.removeAll();} // take care of layerlists
            eastPanel.removeAll();

            // Both branches above empty coastList. setuplayers reads default.layers from the base
            // and from the selected date's folder and replaces layer and coastList; the list and
            // vectorPanel are shown only if a layer was found.
            setuplayers();
            slowshow("no of layers: "+nooflayers);

            if(nooflayers>0){
                coastList.setFont(fontlists);
                coastList.doLayout();
                eastPanel.add(coastList);
                eastPanel.add(vectorPanel);
                toggleButton.setEnabled(true);
                applyButton.setEnabled(true);
                }// end-of-if
            if(twinflag){// Remove keep and unkeep buttons from pane
              southPanel.remove(keepButton);
              southPanel.remove(unkeepButton);
              }// end-if twinningflag
            // The south controls are re-added in a fixed order: the date selector, setdate, then
            // keep, reveal and unkeep in twin mode.
            if(dateselector!=null){southPanel.add(dateselector);}
            southPanel.add(newdateButton);
            if(twinflag){//Re-add the keep and unkeep markerbuttons
              southPanel.add(keepButton);
              southPanel.add(revealButton);
              southPanel.add(unkeepButton);  
              }
//------------ Filelist
            if(imageList!=null){imageList.setFont(fontlists);northPanel.add(imageList);} // add imagelist
            northPanel.add(loadButton);
            if(ruler!=null){northPanel.add(ruler);}

//------------ legendpanel            
        if(ID.info.legend!=null){
            // The legend's lookup from pixel value to parameter value is built here, before any
            // click needs it.
            ID.info.legend.GenerateParametervalueHashtable();
            if(ID.info.legend.img!=null){
            legend=ID.info.legend;
            northPanel.add(legend);
            }
        }
            
//------------ timestamps            
        if(ID.info.timestamp!=null){
        dataPanel.time(ID.info.timestamp);
        }
        northPanel.add(openButton);
//------------ do layout
        northPanel.doLayout();
        coastList.doLayout();
        eastPanel.doLayout();
        vectorPanel.doLayout();
        scrollPanel.doLayout();
        legendPanel.doLayout();
        southPanel.doLayout();
        westPanel.doLayout();
        repaint();
//------------ load the image
        if (ID.info.imagefile!=null){
            Image in=null;
            if(!isIMSzipped){//---------------------------------------------------- individual file loader
            
            showStatus("trying to load "+ID.info.imagefile);
                // The first attempt resolves the image name against the base URL.
                in=loadImage(ID.info.imagefile);
                if(in==null){
                   showStatus("trying harder ...");
                   String mybase=getMyBase().toString();
                String current = "file:"+File.separatorChar;
                try {
                    current = "file:"+new File(".").getCanonicalPath()+File.separatorChar;
                } catch (Exception e) {
                    current = "file:"+File.separatorChar;
                }
// ********************************************************************************************
                setMyBase(current); // localfile
                // The retry leaves the base switched to the working directory and looks for the
                // image beside the .info file: '/data/x.info' with image 'img/pic.png' gives
                // '/data/pic.png'.
                String singlefilepath=getPath(streamname)+File.separatorChar+getFilename(ID.info.imagefile)+'.'+getExtension(ID.info.imagefile);
// ********************************************************************************************
                in=loadImage(singlefilepath);
                   }
            }else{//----------------------------------------------------------------- Single file loader
                // For zips the raster arrived with the info, so no second read is needed.
                in=ID.info.raster;
                if(in==null){
                    Systemoutprintln("f null image: "+ID.info.imagefile);
                }
                if(in!=null){
                    Systemoutprintln("f good image: "+ID.info.imagefile);
                    
                }
            }//end-if single file loader
            if(in!=null){
                ID.info.raster=in;
                ID.setImage(ID.info.raster);
                if(!sametype){
                    ID.setFocus(ID.getimageWidth()/2,ID.getimageHeight()/2);ID.setZoom(1d);
                    }
                imagehidden=false;
                saturationmultiplicator=1D;
                // The polygons belong to the previous image's layers, so the lookup is dropped; a
                // layer loaded later recreates it.
                areapolygon=null;
                hideimageButton.setEnabled(false); 
                if(imagehidden){hideimageButton.setLabel("show");} else {hideimageButton.setLabel("hide");}
                recropImage();
// Switch on
                unfilterButton.setEnabled(true); 
                hideimageButton.setEnabled(true); 
                zoominButton.setEnabled(true); 
                zoomoutButton.setEnabled(true); 
                focusButton.setEnabled(true); 
                maph2hButton.setEnabled(true); 
                mapi2hButton.setEnabled(true); 
                maph2iButton.setEnabled(true); 
                mapi2iButton.setEnabled(true); 
                invertButton.setEnabled(true); 
                fixpointadjustButton.setEnabled(true); 
                statisticsButton.setEnabled(true);
                distanceButton.setEnabled(true);
                saturationincreaseButton.setEnabled(true); 
                saturationdecreaseButton.setEnabled(true); 
                logboxButton.setEnabled(true);
                latgrid      = null;
                longrid      = null;
                date         = new Date();
                long Tstop   = date.getTime();
                // The logbox area is dropped, so the next logbox-on starts empty.
                logboxTextArea=null;
                showStatus(ID.info.title+" ready after "+(((float)(Tstop-Tstart))/1000d)+" sec");
            } else {showStatus("info is null?");}
            } else {showStatus("info.image is null?");}
            } else {showStatus("No image?");ID.info=new imageInfo(maxnoofimagesprday);}
        } catch(Exception excp){Systemoutprintln("fetchimage 1>"+excp.toString());}
        }// end-of-fetchimage


        /**
         * Prints, then blocks the calling thread for 750 ms; when called from an event handler,
         * the interface waits too.
         */
        public void slowshow(String words){showStatus(words);try{Thread.sleep(750);}catch(Exception e){halt("slowshow exception:"+e);}}
        public void fastmsg(String words){System.out.println(words);}
        
        /**
         * Never returns: it prints and then sleeps in an endless loop, so any caller stops at that
         * point.
         */
        private void halt(String lastwords){
        showStatus(lastwords);
        for(;;){try{Thread.sleep(2000);}catch(Exception e){}}
            }
        
        /**
         * Builds the list name from the date as 'yyyy/MM/dd/yyyyMMdd.list' relative to the base,
         * and reads it into new path and title lists. When anything was read, it sets the date
         * selector from the name's first ten characters, 'yyyy/MM/dd'. An empty result leaves both
         * fields null, which setdate undoes.
         */
        private void fetchimageList(Date date){
            Systemoutprintln("fetch imagelist ...");
            Choice titlelist=null;
            Choice filelist =null;
            if(date==null){halt("date == null??!");}
            String streamname="";
            filelist = new Choice();
            titlelist= new Choice();
            streamname=null;
            if(streamname==null){ //no stream? try: use the selected date
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd/yyyyMMdd");
            streamname=df.format(date)+".list";
            }
            showStatus("imagelist: "+streamname);
            
        if(streamname!=null){
            loadimageLists(streamname,filelist,titlelist);
            // a list that could not be read leaves no lists, so setdate keeps the previous ones
            if(filelist.getItemCount()==0){filelist=null;titlelist=null;}
            if(filelist!=null){
            String sdate=streamname.substring(0,10);
            dateselector.set(sdate);
            }
}            
        if((filelist==null)){
            if(titlelist!=null){
                try{
                String sdate=streamname.substring(0,10);
                dateselector.set(sdate);
                }catch(Exception e){slowshow("12> "+e);}
                }
            }
        if(titlelist==null){titlelist=filelist;}
        fileList   = filelist;
        imageList  = titlelist;
        }
              
    /**
     * Reads a list file and collects the word after each 'TITLE' keyword; any failure returns
     * null. '/' is made an ordinary character because the tokenizer treats it as a comment start
     * by default.
     */
    public Choice loadpackedList(String streamname){
        Choice list = new Choice();
        try{
        InputStream            is       = null;
        URL                    url      =new URL(getMyBase(),streamname);
        is=url.openStream();
        showStatus("obtaining packed imagelist ...");
        Systemoutprintln("obtaining packed imagelist ...");
        Reader r = new BufferedReader(new InputStreamReader(is));
        StreamTokenizer st = new StreamTokenizer(r);
        
        st.quoteChar('"');
        st.eolIsSignificant(true);
        st.commentChar('#');
        st.ordinaryChar(47);
        loop: for (;;){
                switch(st.nextToken()){
                    case StreamTokenizer.TT_EOF  : break loop;
                    case StreamTokenizer.TT_EOL  : break;
                    case StreamTokenizer.TT_WORD :
                            if(st.sval.compareTo("TITLE")==0){    
                                st.nextToken();
                                list.addItem(st.sval);
                                }
                }
            // Skips the rest of the line, so only the first keyword on each line counts.
            while ((st.ttype!=st.TT_EOL)&&(st.ttype!=st.TT_EOF)){st.nextToken();}
        }
        is.close();
        if(st.ttype!=StreamTokenizer.TT_EOF){
            throw new Exception(st.toString());
        }
        }catch(Exception e){return(null);}
        return(list);
    }                    
        
        
        
/**
 * Each non-comment line names a file and, optionally, a title. The file goes into filelist and the
 * title into titlelist at the same index; when the line has no title, the TITLE from that file's
 * info is used. Reading stops at the first error, which is printed.
 */
public void loadimageLists(String streamname,Choice filelist,Choice titlelist){//imagelist is mandatory, titlelist is optional
        Systemoutprintln("loadimageLists");
        InputStream            is       = null;
        boolean                compact  = false;
        URL                    url      = null;
        try{
                url=new URL(getMyBase(),streamname);
                is=url.openStream();
                showStatus("obtaining imagelist ...  "+url);
                Reader r = new BufferedReader(new InputStreamReader(is));
                StreamTokenizer st = new StreamTokenizer(r);
                // numbers are to be parsed as words, too
                st.ordinaryChars(48,57);
                // Digits and '/' become word characters, so a path that starts with a digit, such
                // as '12/x.info', is read as one word rather than as a number followed by a
                // comment.
                st.wordChars(48,57);
                st.ordinaryChar(47);
                st.wordChars(47,47);

                st.quoteChar('"');
                st.eolIsSignificant(true);
                st.commentChar('#');
                loop: for (;;){
                    switch(st.nextToken()){
                        case StreamTokenizer.TT_EOF  :
                            is.close();
                            if(st.ttype!=StreamTokenizer.TT_EOF){
                                throw new Exception(st.toString());
                            }
                            break loop;
                        case StreamTokenizer.TT_EOL  : break;
                        case StreamTokenizer.TT_WORD :
                            filelist.addItem(st.sval);
                            String infostream;
                            infostream=new String(st.sval);
                            st.nextToken();
                            // A second token on the line is the title; quoted titles may contain
                            // spaces.
                            if(st.ttype!=st.TT_EOL){
                            titlelist.addItem(st.sval);
                            st.nextToken();
                            if(!compact){compact=true;}
                            }else{
                            // no title in the list: look it up in the info file
                            imageInfo tinfo;
                            // This costs one extra file read for each list entry without a title.
                            tinfo=loadimageinfo(infostream);
                            titlelist.addItem(tinfo.title);
                            st.nextToken();
                            }
                    }
                    while ((st.ttype!=st.TT_EOL)&&(st.ttype!=st.TT_EOF)){st.nextToken();}
                }
            }catch(Exception e){Systemoutprintln(e.toString());
            if (url!=null){Systemoutprintln(" lists exception "+url);}
            }
        Systemoutprintln("got: "+url);
        }    
        
        
    /**
     * Parses an info file, one keyword per line followed by its values, into a new imageInfo.
     * Returns null only when the file cannot be opened; a parse error ends reading and returns the
     * fields set so far. '/' is ordinary here, so file names that contain it must be quoted to
     * stay one token.
     */
    private imageInfo loadimageinfo(String streamname){
        imageInfo tinfo=null;
        InputStream is = null;        
        try{
            URL url=new URL(getMyBase(),streamname);
            is=url.openStream();
            Reader r = new BufferedReader(new InputStreamReader(is));
            StreamTokenizer st = new StreamTokenizer(r);      
            st.quoteChar('"');
            st.eolIsSignificant(true);
            st.commentChar('#');
            st.ordinaryChar(47);
            tinfo=new imageInfo(maxnoofimagesprday);
            tinfo.url=streamname;
              loop: for (;;){
                    switch(st.nextToken()){
                        case StreamTokenizer.TT_WORD  : 
                            // The first value token is read here, so each branch finds it already
                            // in sval or nval.
                            String word=st.sval;
                            st.nextToken();
                            if(word.compareTo("TITLE")==0){ 
                                    tinfo.title=(new String(st.sval));
                            } else if(word.compareTo("TIMESTAMP")==0){ 
                                    tinfo.timestamp=(new String(st.sval));
                            } else if(word.compareTo("IMAGE")==0){ 
                                    tinfo.imagefile=(new String(st.sval));
                            } else if(word.compareTo("LEGEND")==0){
                                    // LEGEND takes a min, a max, a unit and an image name; the
                                    // image is loaded synchronously relative to the base.
                                    tinfo.legend=new LegendPanel();
                                    tinfo.legend.min=st.nval; st.nextToken();
                                    tinfo.legend.max=st.nval; st.nextToken();
                                    tinfo.legend.unit=(st.sval); st.nextToken();
                                    String lsrc=st.sval; st.nextToken();
                                    tinfo.legend.img=slowloadImage(lsrc);
                            } else if(word.compareTo("COASTLINE")==0){ 
                                // COASTLINE takes a file, an optional title and an optional colour
                                // of up to three numbers from 0 to 1, scaled by 255, so 0.5 gives
                                // 127. The colour goes into the shared coastcolors at the info's
                                // coastline index. Entries beyond maxnoofcoastlines are ignored.
                                if(tinfo.noofcoastlines<maxnoofcoastlines){
                                    tinfo.coastfile[tinfo.noofcoastlines]=(new String(st.sval));
                                    st.nextToken();
                                    if(st.ttype!=st.TT_EOL){
                                        tinfo.coasttitle[tinfo.noofcoastlines]=(new String(st.sval));
                                        st.nextToken();
                                    }
                                    if(st.ttype==st.TT_NUMBER){
                                        double coastr=0d,coastg=0d,coastb=0d;
                                        coastr=st.nval;st.nextToken();
                                        if(st.ttype==st.TT_NUMBER){coastg=st.nval;st.nextToken();}
                                        if(st.ttype==st.TT_NUMBER){coastb=st.nval;st.nextToken();}
                                        coastcolors[tinfo.noofcoastlines]=new Color((int)(255d*coastr),(int)(255d*coastg),(int)(255d*coastb));
                                    }
                                    tinfo.noofcoastlines++;
                                }// if we have room for another coastline
                                } else if(word.compareTo("GRID")==0){ 
                                tinfo.gridfile=(new String(st.sval));
                                } else if(word.compareTo("LATGRID")==0){ 
                                tinfo.latgridfile=(new String(st.sval));
                                } else if(word.compareTo("LONGRID")==0){ 
                                tinfo.longridfile=(new String(st.sval));
                                } else if(word.compareTo("XRES")==0){ 
                                tinfo.xres=(float)(st.nval);
                                } else if(word.compareTo("YRES")==0){ 
                                tinfo.yres=(float)(st.nval);
                                } else if(word.compareTo("XOFFSET")==0){ 
                                tinfo.offsetx=(int)(st.nval);
                                } else if(word.compareTo("YOFFSET")==0){ 
                                tinfo.offsety=(int)(st.nval);
                                } else if(word.compareTo("PROJECTION")==0){
                                    // PROJECTION creates the projection from its code (4, 103 or
                                    // 401) only when none exists yet, with pixel spacing from the
                                    // xres and yres read so far, so XRES/YRES or PIXELRES must
                                    // come first. Up to five parameters follow. Any other code
                                    // leaves the projection null; setParameters then throws and
                                    // parsing ends.
                                    String projname="unknown";
                                    if(tinfo.projection==null){
                                        if(st.nval==4){tinfo.projection=new LambertProjection();
                                        tinfo.projection.setPixelspacing(tinfo.yres*1000,tinfo.xres*1000);
                                        projname="Lambert";}
                                        if(st.nval==103){tinfo.projection=new UTMProjection();
                                        tinfo.projection.setPixelspacing(tinfo.yres*1000,tinfo.xres*1000);
                                        projname="UTM";}
                                        if(st.nval==401){tinfo.projection=new PolarStereographicProjection();
                                        tinfo.projection.setPixelspacing(tinfo.yres*1000,tinfo.xres*1000);
                                        projname="PolarStereographic";}
                                        }
                                    st.nextToken();
                                double projpar[]=new double[10];
                                int i=0;
                                while((i<5)&&(st.ttype!=st.TT_EOL)&&(st.ttype!=st.TT_EOF)){
                                    projpar[i]=st.nval;
                                    i++;
                                    st.nextToken();
                                    }
                                tinfo.projection.setParameters(projname,projpar);
                                } else if(word.compareTo("FIXPOINT")==0){
                                // FIXPOINT needs four numbers and is applied only if a projection
                                // already exists, so it must follow PROJECTION.
                                double fixpar[] = new double[10];
                                int i=0;
                                while((i<4)&&(st.ttype!=st.TT_EOL)&&(st.ttype!=st.TT_EOF)){
                                    fixpar[i]=st.nval;
                                    i++;
                                    st.nextToken();
                                    }
                                if((i==4)&&(tinfo.projection!=null)){
                                    tinfo.projection.setFixpoint(fixpar[0],fixpar[1],fixpar[2],fixpar[3]);
                                    }
                                } else if(word.compareTo("PIXELRES")==0){
                                // PIXELRES needs four numbers; the third and fourth, divided by
                                // 1000, become xres and yres, e.g. 500 gives 0.5.
                                double pixres[] = new double[10];
                                    int i=0;
                                    while((i<4)&&(st.ttype!=st.TT_EOL)&&(st.ttype!=st.TT_EOF)){
                                    pixres[i]=st.nval;
                                    i++;
                                    st.nextToken();
                                    }
                                if(i==4){
                                    tinfo.xres=(float)(pixres[2]/1000);
                                    tinfo.yres=(float)(pixres[3]/1000);
                                    }
                                }
                            // Skips any tokens left on the line before the next keyword.
                            while((st.ttype!=st.TT_EOL)&&(st.ttype!=st.TT_EOF)){st.nextToken();}
                            break;
                        case StreamTokenizer.TT_EOF  : break loop;
                    }// End- of switch
                }// End- of loop
            is.close();
            if(st.ttype!=StreamTokenizer.TT_EOF){
                throw new Exception(st.toString());
            }
           } catch(Exception e){
            }
        try{if(is!=null){is.close();}}catch(Exception e){}
        return(tinfo);
    }


    /**
     * Reads a text layer file into coast. Keyword lines switch modes: SYMBOL starts symbol
     * records, the compression keywords choose how number lines are decoded, and FIXPOINT and
     * RESOLUTION set offsets and scale. The valid-time keywords and POLYGON route points into
     * areapolygon. Number lines are mapped through the active display's projection, so an image
     * with a projection must be loaded first. coast is marked loaded and on only if it got points.
     */
    private Coastline loadlayer(Coastline coast){
        String streamname=coast.src;
        if(streamname.compareTo("")==0){slowshow("Bad streamname: "+streamname);}
        else {
            try{
            // The nine characters after the last separator become coast.date; shorter names throw
            // and give an empty date.
            int n=streamname.lastIndexOf(File.separatorChar);
            String result=streamname.substring(n+1,n+10);
            coast.date=result;
            } catch (Exception e) {
                coast.date="";
            }
            InputStream            is             = null;
            String word = null;
            double a        = 0;
            double b        = 0;
            double x        = 0;
            double y        = 0;
            double lat        = 0;
            double lon        = 0;
            int    c        = 0;
            boolean deltacompressed=false;
            boolean deltalatloncompressed=false;
            boolean hasresolution=false;
            boolean hasfixpoint=false;
            boolean icechartpolygon=false;
            boolean meteopolygon=false;
            double resolution=1d;
            double xfix=0;
            double yfix=0;
            double latfix=0;
            double lonfix=0;
            double xcorr=0.0;
            double ycorr=0.0;
            String polygondata=null;
            String validtime=null;
            String symbol=null;
            Color symbolColor=null;
            try{
            // Resolved against the base; an absolute path, such as the file chooser returns, keeps
            // only the base's protocol.
            is=new URL(getMyBase(), streamname).openStream();
            fastmsg("Loading layer: "+getMyBase()+streamname);
                Reader r = new BufferedReader(new InputStreamReader(is));
                StreamTokenizer st = new StreamTokenizer(r);
                st.parseNumbers();
                st.eolIsSignificant(true);
                st.commentChar('#');
                loop: for (;;){
                    switch(st.nextToken()){
                        case StreamTokenizer.TT_EOF  : break loop;
                        case StreamTokenizer.TT_EOL  : break;
                        case StreamTokenizer.TT_WORD :
                            word=st.sval;
                           // SYMBOL names the symbol kind, and OFF returns to plain point records.
                           // An optional colour of three numbers from 0 to 1 applies to the next
                           // symbol only, e.g. 'SYMBOL DOT 1 0 0' gives red. Fewer than three
                           // numbers set no colour.
                           if(word.compareTo("SYMBOL")==0){
                            st.nextToken();
                            if(st.ttype==st.TT_WORD){symbol=st.sval;}
                            st.nextToken();
                            if(symbol.compareTo("OFF")==0){symbol=null;}
                            else{//color parsing.
                                double sr=0d,sg=0d,sb=0d;
                                boolean hascolor=false;
                                
                                if(st.ttype==st.TT_NUMBER){sr=st.nval;st.nextToken();}
                                if(st.ttype==st.TT_NUMBER){sg=st.nval;st.nextToken();}
                                if(st.ttype==st.TT_NUMBER){sb=st.nval;st.nextToken();
                                    hascolor=true;}
                                if(hascolor){symbolColor=new Color((int)(255d*sr),(int)(255d*sg),(int)(255d*sb));}
                                }
                            }
                           if(word.compareTo("DELTACOMPRESSED")==0){
                            deltacompressed=true;
                            st.nextToken();}
                           if(word.compareTo("DELTALATLONCOMPRESSED")==0){
                            deltalatloncompressed=true;
                            st.nextToken();}
                           // RESOLUTION scales the delta values of later lines.
                           if(word.compareTo("RESOLUTION")==0){
                            hasresolution=true;
                            st.nextToken();
                            resolution=st.nval;
                            st.nextToken();}
                           if(word.compareTo("FONTSIZE")==0){
                            st.nextToken();
                            coast.fontsize=(int)(st.nval);
                            st.nextToken();}
                           // FIXPOINT gives an image position and its lat/lon; xcorr and ycorr
                           // place deltacompressed start points relative to it. It also ends
                           // plain-mode reading, because plain number lines are read only while no
                           // delta, resolution or fix-point keyword has appeared.
                           if(word.compareTo("FIXPOINT")==0){
                            hasfixpoint=true;
                            st.nextToken();
                            xfix=st.nval;
                            st.nextToken();
                            yfix=st.nval;
                            st.nextToken();
                            latfix=st.nval;
                            st.nextToken();
                            lonfix=st.nval;
                            st.nextToken();
                            ID.info.projection.map(latfix, lonfix);
                            xcorr=-1.0+xfix+ID.info.projection.s();
                            ycorr=-1.0+yfix+ID.info.projection.l();
                            }
                            // The valid time is read as a number and cast to int before it goes
                            // into polygon labels.
                            if(word.compareTo("ICECHARTVALIDTIME")==0){
                            st.nextToken();
                                validtime=""+(int)(st.nval);
                            st.nextToken();
                            icechartpolygon=true;
                            }
                            if(word.compareTo("METEOVALIDTIME")==0){
                            st.nextToken();
                                validtime=""+(int)(st.nval);
                            st.nextToken();
                            meteopolygon=true;
                            }
                            // Each POLYGON line starts a new entry labelled with the kind, the
                            // valid time and its text, and the points that follow are added to it.
                            // If neither valid-time keyword has been seen, no entry is started.
                            if(word.compareTo("POLYGON")==0){
                            st.nextToken();
                            polygondata=new String(st.sval);
                            if(areapolygon==null){areapolygon=new AreaPolygon();}
                            if(icechartpolygon) {areapolygon.newPolygon("ICECHART "+validtime+" "+polygondata);}
                            if(meteopolygon)  {areapolygon.newPolygon("IMOMETEO "+validtime+" "+polygondata);}
                            st.nextToken();
                            }
                            break;
                        case StreamTokenizer.TT_NUMBER: 
                        // In symbol mode a line holds lat and lon followed by fields for the
                        // symbol kind; x and y are the mapped position shifted by -0.5 plus xfix.
                        if(symbol != null){
                            lat=st.nval;st.nextToken();
                            lon=st.nval;st.nextToken();
                            ID.info.projection.map(lat,lon);
                            x= -0.5+xfix+ID.info.projection.s();
                            y= -0.5+yfix+ID.info.projection.l();
                            String payload="";
                            boolean symbolzooms=false;
                            // The image direction of north is found by mapping a point 0.1 degrees
                            // further north and taking ac = atan2(-dl,-ds) in degrees. If north is
                            // straight up, dl<0 and ds=0 give ac=90, and a stated angle of 30
                            // becomes 360-(30+90)+180 = 420.
                            if(symbol.compareTo("VECTOR")==0){
                                int angle=(int)st.nval;st.nextToken();
                                int speed=(int)st.nval;st.nextToken();
                                double os=ID.info.projection.s();
                                double ol=ID.info.projection.l();
                                
                                ID.info.projection.map(lat+0.1,lon);
                                
                                double ds=ID.info.projection.s()-os;
                                double dl=ID.info.projection.l()-ol;
                                double ac=Math.atan2(-dl, -ds);
                                ac*=57.29577951308232;
                                angle=360-(angle+(int)ac)+180;
                                payload=""+angle+" "+speed;
                            }
                            if(symbol.compareTo("DOT")==0){
                                int radius=(int)(st.nval);st.nextToken();
                                payload=""+radius;
                            }
                            // LABEL adds its text with the symbol colour at the given position
                            // mode, or 0 when none is given; the size is read and skipped. Setting
                            // payload to null prevents a second add below.
                            if(symbol.compareTo("LABEL")==0){
                                String text=new String(st.sval); st.nextToken();
                                int size=(int)(st.nval); st.nextToken();
                                if((st.ttype==st.TT_EOL)|(st.ttype==st.TT_EOF)){
                                    coast.add(x,y,1,0,text,symbolColor);
                                } else {
                                    int posmode=(int)(st.nval);
                                    coast.add(x,y,1,posmode,text,symbolColor);
                                }
                                symbolColor=null;
                                payload=null;
                            }
                            // WINDSPEED computes the same rotation as VECTOR, since
                            // 360-(angle+ac-180) equals 360-(angle+ac)+180.
                            if(symbol.compareTo("WINDSPEED")==0){
                                int angle=(int)st.nval;st.nextToken();
                                int speed=(int)st.nval;st.nextToken();
                                double os=ID.info.projection.s();
                                double ol=ID.info.projection.l();
                                ID.info.projection.map(lat+0.1,lon);
                                double ds=ID.info.projection.s()-os;
                                double dl=ID.info.projection.l()-ol;
                                double ac=Math.atan2(-dl, -ds);
                                ac*=57.29577951308232;
                                angle=360-(angle+(int)ac-180);
                                payload=""+angle+" "+speed;
                            }
                            if(payload!=null){
                            coast.add(x,y,new Symbol(symbol,payload,symbolzooms,symbolColor));
                            symbolColor=null;
                            }
                        }else{
                        // Plain mode: each line holds lat, lon, a pen code and, optionally, a
                        // position mode and a label.
                        if((!deltacompressed)&!(deltalatloncompressed)&!(hasresolution)&!(hasfixpoint)){
                            lat=st.nval;st.nextToken();
                            lon=st.nval;st.nextToken();
                            c  =(int)st.nval; st.nextToken();
                            int pos=0;
                            String label=null;
                            if(st.ttype!=st.TT_EOL){
                                pos=(int)(st.nval);st.nextToken();
                                label=st.sval;st.nextToken();
                            }
                            ID.info.projection.map(lat,lon);
                            double ox=x; double oy=y;
                            x= -0.5+xfix+ID.info.projection.s();
                            y= -0.5+yfix+ID.info.projection.l();
                            // dx and dy are the step from the previous point in thousandths of a
                            // pixel; pen code 3 turns them into an arrow symbol.
                            double dx=1000d*(x-ox);
                            double dy=1000d*(y-oy);
                            // Inside an ice-chart or meteo section, points go both to coast and to
                            // the latest areapolygon entry, scaled by 1000.
                            if(icechartpolygon||meteopolygon){
                                coast.add(x,y,c);
                                areapolygon.addPoint((int)Math.round(1000d*x), (int)Math.round(1000d*y));
                            }else{
                            if(label==null){
                                if(c==3){
                                    coast.add(x,y,3,new Symbol("ARROW",""+(int)dx+" "+(int)dy,true));
                                }else{
                                    coast.add(x,y,c);
                                }
                            }else{
                                coast.add(x,y,c,pos,label);
                            }
                            }
                        }else{
                            // Code 1 gives an absolute lat/lon; other codes add a and b times the
                            // resolution, e.g. RESOLUTION 0.01 with '5 -3 2' moves by +0.05 and
                            // -0.03 degrees. Without RESOLUTION the position stays unchanged.
                            if(deltalatloncompressed){
                                a=st.nval;st.nextToken();
                                b=st.nval;st.nextToken();
                                c=(int)st.nval;st.nextToken();
                                if(c==1){lat=a;lon=b;}
                                else{
                                    if(hasresolution){
                                        lat+=a*resolution;
                                        lon+=b*resolution;
                                    }
                                }
                                ID.info.projection.map(lat, lon);
                                x= -0.5+xfix+ID.info.projection.s();
                                y= -0.5+yfix+ID.info.projection.l();                  
                                coast.add(x,y,c);
                            }
                        // a and b are distances, converted to pixels by dividing by the image
                        // resolution, so a=10 with xres 0.5 gives 20 pixels. Code 1 places a start
                        // point, measured from the fix point when one is set. Code 2 moves
                        // relative to the last point, and other codes add nothing.
                        if(deltacompressed){
                            a=st.nval;st.nextToken();
                            b=st.nval;st.nextToken();
                            c  =(int)st.nval;
                            if(hasresolution){a*=resolution;b*=resolution;}
                            if(c==1){//new position
                                if(hasfixpoint){
                                    x=a/ID.info.xres+xcorr-0.5;
                                    y=b/ID.info.yres+ycorr-0.5;
                                }else{
                                    x=a/ID.info.xres-1;
                                    y=b/ID.info.yres-1;
                                }
                                coast.add(x,y,c);
                                }
                            if(c==2){
                                    x+=a/ID.info.xres;
                                    y+=b/ID.info.yres;
                                coast.add(x,y,c);
                                }
                                }// End-of-deltacompressed
                        }
                            c=0;
                            }
                    }
                    // Skips leftover tokens so that each record starts on a new line.
                    while ((st.ttype!=st.TT_EOL)&&(st.ttype!=st.TT_EOF)){st.nextToken();}
                }// end-of-for(EOF)
            } catch(Exception e){slowshow("loadlayer exception: "+e.toString());}
            if(coast.cnt>0){coast.loaded=true;coast.on=true;}
            try{if(is!=null){is.close();}}catch(Exception e){slowshow("hey!: "+e.toString());}
        }// end-of-else
    return(coast);
    }

    /**
     * Reads the image through getImage, then waits in 200 ms steps while the tracker reports
     * LOADING, printing a dot count that restarts after eleven dots. An interrupt is reported and
     * makes the result null.
     */
    Image loadImage(String imagename) {
        String s="Loading image "+imagename+" ";
        String t=".";
        showStatus(s);
        Image i=getImage(getMyBase(),imagename);
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(i,1);
        do {showStatus(s+t);if(t.length()>10){t="";};t+=".";
            try{Thread.sleep(200);}
            catch(InterruptedException e){slowshow("loadimage exc: "+e);i=null;}
        } while (tracker.statusID(1, true) == MediaTracker.LOADING);

        return(i);
    }

    /**
     * The same wait in 100 ms steps, without progress messages; used for legend images.
     */
    Image slowloadImage(String imagename){
        Image i=getImage(getMyBase(),imagename);
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(i,1);
        do {
            try{Thread.sleep(100);}catch(InterruptedException e){slowshow("slowload: "+e);}
        } while (tracker.statusID(1, true) == MediaTracker.LOADING);
        return(i);
    }
    
    
    /**
     * Re-crops and repaints the active display, and repaints the ruler so it follows.
     */
    void recropImage(){
        ID.recrop();
        ID.repaint();
        ruler.repaint();
    }
    
    /**
     * Adds a coastline entry to info unless info is full or already lists that file name; the
     * colour goes into coastcolors at the same index.
     */
    private void addVectorlayer(imageInfo info, String filename, String title, Color color){
        if(info.noofcoastlines<maxnoofcoastlines){
        boolean newcoast=true;
        for(int i=0;i<info.noofcoastlines;i++){
            if(info.coastfile[i].compareTo(filename)==0){newcoast=false;}
        }
        if(newcoast){
            info.coastfile[info.noofcoastlines]=filename;
            info.coasttitle[info.noofcoastlines]=title;
            coastcolors[info.noofcoastlines]=color;
            info.noofcoastlines++;
        }
    }
    }
    
    /**
     * Appends a layer that is not yet loaded, unless the array is full or a layer with the same
     * source exists; toggle reads the file later.
     */
    private void addlayer(String url,String title,Color color){
    if(nooflayers<maxnooflayers){
        int i;
        boolean newlayer=true;
        for(i=0;i<nooflayers;i++){if(layer[i].src.compareTo(url)==0){newlayer=false;break;}}
        if(newlayer){layer[nooflayers]=new Coastline();layer[nooflayers].src=url;layer[nooflayers].title=title;layer[nooflayers].color=color;nooflayers++;}
        return;
    }
    }
   
    /**
     * Reads 'COASTLINE file title [r g b]' lines and adds each one as a layer; colours are floats
     * from 0 to 1 and default to white. A missing file or any other error is printed and ends
     * reading.
     */
    private void fetchlayers(String streamname){
        showStatus("Fetching layers: "+streamname);
        InputStream            is             = null;
        boolean badis=true;
        try{
            URL u=new URL(getMyBase(),streamname);
            showStatus("URL: "+u);
            is=u.openStream();
            if(is==null){return;}
            if(is!=null){badis=false;
            Reader rd = new BufferedReader(new InputStreamReader(is));
            StreamTokenizer st = new StreamTokenizer(rd);
            st.quoteChar('"');
            st.eolIsSignificant(true);
            st.commentChar('#');
            st.ordinaryChar(47);
            loop: for (;;){
                switch(st.nextToken()){
                    case StreamTokenizer.TT_EOF  : break loop;
                    case StreamTokenizer.TT_EOL  : break;
                    case StreamTokenizer.TT_WORD :
                        String word=st.sval;
                        st.nextToken();
                        if(word.compareTo("COASTLINE")==0){ 
                            String filename=new String(st.sval);st.nextToken();
                            String title=new String(st.sval);st.nextToken();
                            float r=1f;
                            float g=1f;
                            float b=1f;
                            // Color rejects components outside 0..1 with an
                            // IllegalArgumentException, which ends reading.
                            if((st.ttype!=StreamTokenizer.TT_EOL)&&(st.ttype!=StreamTokenizer.TT_EOF)){r=(float)st.nval;st.nextToken();
                                g=(float)st.nval;st.nextToken();
                                b=(float)st.nval;
                            }
                            Color color=new Color(r,g,b);
                            addlayer(filename,title,color);
                        }
                        while ((st.ttype!=st.TT_EOL)&&(st.ttype!=st.TT_EOF)){st.nextToken();}
                    case StreamTokenizer.TT_NUMBER : break;
                        
                }
            }// end-of-for(EOF)
            is.close();
        }
      } catch(Exception e) {Systemoutprintln(e.toString());}
      try{if(is!=null){is.close();}}catch(Exception e){}
    }

    /**
     * Starts a fresh layer array, then reads default.layers from the base and from the selected
     * date's folder 'yyyy/MM/dd/'. Entries whose source is already present are skipped, so the
     * first file's entry is kept. coastList is rebuilt with the titles in layer order.
     */
    void setuplayers(){
        nooflayers=0;
        layer=new Coastline[maxnooflayers];
        showStatus("Getting default layers ...");
        fetchlayers("default.layers");
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd/");
        String url=df.format(dateselector.date)+"default.layers";
        fetchlayers(url);
        coastList = new Choice();
        for(int n=0;n<nooflayers;n++){coastList.addItem(layer[n].title);}
        }

    /**
     * Looks the raw ARGB pixel up in the legend's table; gives null when there is no info, legend,
     * table or entry.
     */
    Double ImageParameterValue(int pixel){
    Double value=null;
    // check value legality
    if(ID.info!=null){
        if(ID.info.legend!=null){
            if(ID.info.legend.parametervalueHashtable!=null){
                value=ID.info.legend.parametervalueHashtable.get(pixel);
            }
        }
    }
    return(value);
    }
    

    /**
     * Construction runs init, start is called before the frame exists, and the frame is sized to
     * the panel's preferred size; closing it ends the program.
     */
    public static void main(String[] args) {
        interactive emi=new interactive();
        emi.start();
        emi.jf=new JFrame("Interactive");
        emi.jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        Container c=emi.jf.getContentPane();
        c.add(emi);
        emi.jf.setBounds(10,10,emi.totalappletwidth,emi.totalappletheight);
        emi.jf.setVisible(true);
    }
}
