// Stand-in (stubs/) for the third-party shapefile reader: folder/name.shp with its folder/name.dbf.
package diewald_shapeFile.shapeFile;

import diewald_shapeFile.files.dbf.DBF_Field;
import diewald_shapeFile.files.dbf.DBF_File;
import diewald_shapeFile.files.shp.SHP_File;
import diewald_shapeFile.files.shp.shapeTypes.ShpShape;

import java.io.File;
import java.io.IOException;

public class ShapeFile {
    private final File folder;
    private final String name;
    private SHP_File shp;
    private DBF_File dbf;

    public ShapeFile(String folder, String name) {
        this.folder = new File(folder);
        this.name = name;
    }

    /**
     * This stub reads only the .shp and .dbf, unlike the library, which also loads name.shx.
     */
    public ShapeFile READ() throws IOException {
        shp = new SHP_File(new File(folder, name + ".shp"));
        dbf = new DBF_File(new File(folder, name + ".dbf"));
        return this;
    }

    public ShpShape.Type getSHP_shapeType() {
        return shp.shapeType;
    }

    public int getSHP_shapeCount() {
        return shp.shapes.size();
    }

    public ShpShape getSHP_shape(int index) {
        return shp.shapes.get(index);
    }

    public int getDBF_fieldCount() {
        return dbf.fields.size();
    }

    public DBF_Field getDBF_field(int index) {
        return dbf.fields.get(index);
    }

    public String[] getDBF_record(int index) {
        return dbf.records.get(index);
    }
}
