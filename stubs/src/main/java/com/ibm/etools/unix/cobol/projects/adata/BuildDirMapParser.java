/* Stand-in for the AIX COBOL tools' build directory map reader. The .buildDirMap file has one line
   per source: the source path, '=', and the directory the compiler wrote its outputs (.adt) into. */
package com.ibm.etools.unix.cobol.projects.adata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BuildDirMapParser {
    private final Map<String, String> dirs = new HashMap<String, String>();

    public BuildDirMapParser(InputStream in) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null;) {
            int eq = line.indexOf('=');
            if (eq > 0)
                dirs.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
    }

    /** The build directory of the source, or null when the map does not list it. */
    public String getBuildDirFor(String sourceFile) { return dirs.get(sourceFile); }
}
