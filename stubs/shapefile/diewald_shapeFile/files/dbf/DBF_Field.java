// Stand-in (stubs/) for the third-party shapefile reader: one dBase field descriptor.
package diewald_shapeFile.files.dbf;

public class DBF_Field {
    private final String name;
    final int length;

    DBF_Field(String name, int length) {
        this.name = name;
        this.length = length;
    }

    public String getName() {
        return name;
    }
}
