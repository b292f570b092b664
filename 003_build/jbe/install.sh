#!/bin/sh
# Builds this checkout's engine modules and lays out a build engine installation:
#   DEST/buildengine/eclipse/  jbe.sh, startJBE.sh, jbe-classpath.jar, plugins/org.apache.ant (an Ant installation)
#   DEST/buildtoolkit/         the project's jars and their dependencies (given to Ant with -lib for the IBM i listener)
# Usage: install.sh DEST
set -e
[ -n "$1" ] || { echo "Usage: install.sh DEST" >&2; exit 2; }
HERE=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$HERE/../.." && pwd)
mkdir -p "$1"
DEST=$(cd "$1" && pwd)
ECL=$DEST/buildengine/eclipse
TK=$DEST/buildtoolkit
rm -rf "$ECL" "$TK"
mkdir -p "$ECL/plugins/org.apache.ant/lib" "$TK"
mvn -o -q -f "$ROOT/pom.xml" -pl 003_build -am package dependency:copy-dependencies -DskipTests -DincludeScope=runtime -DoutputDirectory="$TK"
cp "$ROOT"/003_build/target/003_build-*.jar "$TK/"
cp "$TK"/ant-1.*.jar "$ECL/plugins/org.apache.ant/lib/ant.jar"
cp "$TK"/ant-launcher-*.jar "$ECL/plugins/org.apache.ant/lib/ant-launcher.jar"
# the i-Ant classes of the stand-ins also as the toolkit's own com.ibm.iant jar (where the engine looks for the i-Ant logger)
if [ -d "$ROOT/stubs/target/classes/com/ibm/iant" ]; then
  (cd "$ROOT/stubs/target/classes" && jar cf "$TK/com.ibm.iant.jar" com/ibm/iant)
fi
# a jar whose manifest names every toolkit jar: the engine's class path
MF=$(mktemp)
printf 'Manifest-Version: 1.0\n' > "$MF"
echo "Class-Path: $(cd "$TK" && ls *.jar | sed 's|^|../../buildtoolkit/|' | tr '\n' ' ')" | fold -w 70 | sed '2,$s/^/ /' >> "$MF"
jar cfm "$ECL/jbe-classpath.jar" "$MF"
rm -f "$MF"
cp "$HERE/jbe.sh" "$HERE/startJBE.sh" "$ECL/"
chmod +x "$ECL/jbe.sh" "$ECL/startJBE.sh"
echo "Build engine installed in $ECL"
