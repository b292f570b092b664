#!/bin/sh
# Runs Apache Ant (the real one, org.apache.ant:ant from Maven Central) with the build toolkit (001_ibm and the
# modules it uses) and the stand-ins on its classpath, e.g.
#   001_ibm/bin/ant.sh -f build.xml -listener com.ibm.teami.build.toolkit.listener.IBMiAntBuildListener
# Needs a build first (mvn -o install). Stand-in folders: $IBMI_STANDIN_ROOT, $JAZZ_STANDIN_ROOT (see DESIGN.md).
TOOLKIT=$(cd "$(dirname "$0")/.." && pwd)
ROOT=$(dirname "$TOOLKIT")
if [ ! -s "$TOOLKIT/target/classpath.txt" ]; then
  (cd "$TOOLKIT" && mvn -o -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt) >&2 || exit 1
fi
CP="$ROOT/stubs/target/classes"
for m in "$ROOT"/0*_*/target/classes; do [ -d "$m" ] && CP="$CP:$m"; done
exec java $ANT_OPTS -cp "$CP:$(cat "$TOOLKIT/target/classpath.txt")" org.apache.tools.ant.Main "$@"
