// Stand-in (stubs/) for the third-party shapefile reader: reads an ESRI .shp file (big-endian
// file and record headers, little-endian shape contents) of Point, PolyLine or Polygon records.
package diewald_shapeFile.files.shp;

import diewald_shapeFile.files.shp.shapeTypes.ShpPoint;
import diewald_shapeFile.files.shp.shapeTypes.ShpPolyLine;
import diewald_shapeFile.files.shp.shapeTypes.ShpPolygon;
import diewald_shapeFile.files.shp.shapeTypes.ShpShape;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SHP_File {
    public static boolean LOG_INFO = true;
    public static boolean LOG_ONLOAD_HEADER = true;
    public static boolean LOG_ONLOAD_CONTENT = true;

    public final ShpShape.Type shapeType;
    public final List<ShpShape> shapes = new ArrayList<>();

    public SHP_File(File file) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        if (b.getInt(0) != 9994) {
            throw new IOException("not a shapefile: " + file);
        }
        int fileLength = 2 * b.getInt(24);
        shapeType = type(b.order(ByteOrder.LITTLE_ENDIAN).getInt(32));
        for (int at = 100; at < fileLength; ) {
            int recordNumber = b.order(ByteOrder.BIG_ENDIAN).getInt(at);
            int contentLength = 2 * b.getInt(at + 4);
            b.order(ByteOrder.LITTLE_ENDIAN).position(at + 8);
            ShpShape.Type type = type(b.getInt());
            if (type == ShpShape.Type.Point) {
                shapes.add(new ShpPoint(recordNumber, b.getDouble(), b.getDouble()));
            } else {
                b.position(b.position() + 32); // bounding box
                int[] parts = new int[b.getInt()];
                double[][] points = new double[b.getInt()][];
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = b.getInt();
                }
                for (int i = 0; i < points.length; i++) {
                    points[i] = new double[] { b.getDouble(), b.getDouble() };
                }
                shapes.add(type == ShpShape.Type.Polygon ? new ShpPolygon(recordNumber, parts, points)
                        : new ShpPolyLine(recordNumber, parts, points));
            }
            at += 8 + contentLength;
        }
        if (LOG_INFO) {
            System.out.println("SHP_File: " + file + " type=" + shapeType + " shapes=" + shapes.size());
        }
    }

    /**
     * Only codes 1, 3 and 5 are read in this stub and any other code throws, whereas the library
     * it imitates also reads the other shapefile types, such as MultiPoint and the Z and M
     * variants.
     */
    private static ShpShape.Type type(int code) throws IOException {
        switch (code) {
            case 1: return ShpShape.Type.Point;
            case 3: return ShpShape.Type.PolyLine;
            case 5: return ShpShape.Type.Polygon;
            default: throw new IOException("unsupported shape type " + code);
        }
    }
}
