/*
 * Maps one stored file record to the "file" table, with every field kept as a text column. A
 * record can be built from a FileInfoSource, whose mode is stored as the status. The static
 * helpers put column names and values into a map and pass it to ClauseBuilder to build a lookup
 * clause, either by file name alone or by name, short name, version and delta version together.
 */
package app.core;

import app.util.Maps;

import java.util.HashMap;

@DbTable(name = "file")
public class FileInfo {
    @DbColumn(name = "fname", type = 6)
    public String fileName;
    @DbColumn(name = "md", type = 6)
    public String md5;
    @DbColumn(name = "sname", type = 6)
    public String shortName;
    @DbColumn(name = "version", type = 6)
    public String version;

    @DbColumn(name = "dversion", type = 6)
    public String deltaVersion;

    @DbColumn(name = "status", type = 6)
    public String status;

    public FileInfo(FileInfoSource fis) {
        this.fileName = fis.fileName;
        this.md5 = fis.md5;
        this.shortName = fis.shortName;
        this.version = fis.version;
        this.deltaVersion = fis.deltaVersion;
        // The status column takes the source's mode, which is "copy" unless the caller changes it.
        this.status = fis.mode;
    }

    public FileInfo() {
    }

    /**
     * Builds a clause on the fname column only.
     */
    public static String buildNameParams(String fname2) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fname", fname2);
        return ClauseBuilder.build(params);
    }

    public static String buildVersionParams(String fname2, String sname, String vname, String dvname) {
        // The map starts with fname and sname, then dversion and version are added, so the clause
        // covers all four columns.
        HashMap<String, String> map = Maps.newHashMap("fname", fname2, "sname", sname);
        map.put("dversion", dvname);
        map.put("version", vname);
        return ClauseBuilder.build(map);
    }

    public static final class FileInfoSource {
        public String fileName = null;
        public String md5 = null;
        public String mode = "copy";
        public String shortName = null;
        public String version = null;
        public String deltaVersion = null;

        public FileInfoSource(String fileName2, String fmd5, String sname, String version2, String dversion) {
            this.fileName = fileName2;
            this.md5 = fmd5;
            this.shortName = sname;
            this.version = version2;
            this.deltaVersion = dversion;
        }
    }
}
