// Stand-in (stubs/) for the third-party shapefile reader: a PolyLine record (parts of points).
package diewald_shapeFile.files.shp.shapeTypes;

public class ShpPolyLine extends ShpShape {
    private final int[] parts;
    private final double[][] points;

    public ShpPolyLine(int recordNumber, int[] parts, double[][] points) {
        this(Type.PolyLine, recordNumber, parts, points);
    }

    protected ShpPolyLine(Type type, int recordNumber, int[] parts, double[][] points) {
        super(type, recordNumber);
        this.parts = parts;
        this.points = points;
    }

    public int getNumberOfPoints() {
        return points.length;
    }

    public int getNumberOfParts() {
        return parts.length;
    }

    /** points[i] is {x, y}, that is {lon, lat} for geographic data. */
    public double[][] getPoints() {
        return points;
    }
}
