// Stand-in (stubs/) for the third-party shapefile reader: the .shx index is not needed to read the
// .shp records in order, so only the log flags that the program sets stand here.
package diewald_shapeFile.files.shx;

public class SHX_File {
    public static boolean LOG_INFO = true;
    public static boolean LOG_ONLOAD_HEADER = true;
    public static boolean LOG_ONLOAD_CONTENT = true;
}
