// Stand-in (stubs/) for the third-party shapefile reader: a Point record.
package diewald_shapeFile.files.shp.shapeTypes;

public class ShpPoint extends ShpShape {
    private final double[] point;

    public ShpPoint(int recordNumber, double x, double y) {
        super(Type.Point, recordNumber);
        point = new double[] { x, y };
    }

    /** {x, y}, that is {lon, lat} for geographic data. */
    public double[] getPoint() {
        return point;
    }
}
