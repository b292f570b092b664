#!/bin/sh
# Starts the build engine (the stand-in BuildEngineApplication) with the engine options, e.g.
#   jbe.sh -repository https://host:9443/jazz -userId builder -passwordFile pw.txt -engineId ibmi.engine [-sleepTime 30] [-oneShot]
#   jbe.sh -createPasswordFile pw.txt -password <password>
DIR=$(cd "$(dirname "$0")" && pwd)
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
exec $JAVA -Djbe.platform.location="$DIR" -cp "$DIR/jbe-classpath.jar" com.ibm.team.build.internal.engine.BuildEngineApplication "$@"
