package app.core;

import android.database.DatabaseUtils;

import java.util.Map;
import java.util.TreeMap;

public final class ClauseBuilder {

    private ClauseBuilder() {
    }

    /**
     * A where clause matching every column to its value (quoted as SQL strings), e.g.
     * fname='a' AND version='1'.
     */
    public static String build(Map<String, String> values) {
        StringBuilder clause = new StringBuilder();
        // Columns are sorted by name, so the same map always gives the same clause. An empty map
        // gives "".
        for (Map.Entry<String, String> entry : new TreeMap<>(values).entrySet()) {
            if (clause.length() > 0) {
                clause.append(" AND ");
            }
            // Values are escaped and quoted, but keys go in as they are. A null value becomes the
            // quoted text 'null'.
            clause.append(entry.getKey()).append('=').append(DatabaseUtils.sqlEscapeString(String.valueOf(entry.getValue())));
        }
        return clause.toString();
    }
}
