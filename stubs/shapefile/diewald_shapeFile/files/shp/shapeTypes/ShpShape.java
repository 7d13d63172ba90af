// Stand-in (stubs/) for the third-party shapefile reader: one record of a .shp file.
package diewald_shapeFile.files.shp.shapeTypes;

public abstract class ShpShape {
    public enum Type { Point, PolyLine, Polygon }

    private final Type type;
    private final int recordNumber;

    protected ShpShape(Type type, int recordNumber) {
        this.type = type;
        this.recordNumber = recordNumber;
    }

    public Type getShapeType() {
        return type;
    }

    public int getRecordNumber() {
        return recordNumber;
    }
}
