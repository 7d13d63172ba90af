// Stand-in (stubs/) for the third-party shapefile reader: a Polygon record, stored like a
// PolyLine whose parts are closed rings.
package diewald_shapeFile.files.shp.shapeTypes;

public class ShpPolygon extends ShpPolyLine {
    public ShpPolygon(int recordNumber, int[] parts, double[][] points) {
        super(Type.Polygon, recordNumber, parts, points);
    }
}
