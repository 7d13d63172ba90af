// Stand-in (stubs/) for the third-party shapefile reader: reads a dBase III .dbf file (header,
// field descriptors, fixed-width text records).
package diewald_shapeFile.files.dbf;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DBF_File {
    public static boolean LOG_INFO = true;
    public static boolean LOG_ONLOAD_HEADER = true;
    public static boolean LOG_ONLOAD_CONTENT = true;

    public final List<DBF_Field> fields = new ArrayList<>();
    public final List<String[]> records = new ArrayList<>();

    public DBF_File(File file) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int recordCount = b.getInt(4);
        int headerLength = b.getShort(8) & 0xffff;
        int recordLength = b.getShort(10) & 0xffff;
        // Field descriptors are 32 bytes each from offset 32, up to the 0x0D terminator.
        for (int at = 32; at + 32 <= headerLength && b.get(at) != 0x0D; at += 32) {
            String name = new String(b.array(), at, 11, StandardCharsets.ISO_8859_1);
            int end = name.indexOf('\0');
            fields.add(new DBF_Field(end < 0 ? name : name.substring(0, end), b.get(at + 16) & 0xff));
        }
        for (int r = 0; r < recordCount; r++) {
            // Each record starts with its deletion flag, then the fields as fixed-width text.
            int at = headerLength + r * recordLength + 1;
            String[] record = new String[fields.size()];
            for (int f = 0; f < record.length; f++) {
                int length = fields.get(f).length;
                record[f] = new String(b.array(), at, length, StandardCharsets.ISO_8859_1);
                at += length;
            }
            records.add(record);
        }
        if (LOG_INFO) {
            System.out.println("DBF_File: " + file + " fields=" + fields.size() + " records=" + recordCount);
        }
    }
}
