/* Stand-in for the AIX COBOL tools' build status reader. The .buildStatus file has one line per
   compiled source: its compiler return code, a blank, and the source path. A return code of 8 or
   more (error, severe, terminating) means compiled with errors; 0 and 4 mean compiled clean. */
package com.ibm.etools.unix.cobol.projects.adata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BuildStatusParser {
    private final List<String> withErrors = new ArrayList<String>();
    private final List<String> clean = new ArrayList<String>();

    public BuildStatusParser(InputStream in) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null;) {
            line = line.trim();
            int blank = line.indexOf(' ');
            if (blank < 0)
                continue;
            int rc = Integer.parseInt(line.substring(0, blank));
            (rc >= 8 ? withErrors : clean).add(line.substring(blank + 1).trim());
        }
    }

    public List<String> getFilesCompiledWithErrors() { return withErrors; }

    public List<String> getFilesCompiledClean() { return clean; }
}
