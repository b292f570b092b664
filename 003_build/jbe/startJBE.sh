#!/bin/sh
# Starts the i5/OS build engine launcher StartBuildEngine. Without -interactive it submits the engine as a job on the
# IBM i (SBMJOB) and writes RTCiLogs/<job>/ in this folder; with -interactive it runs the engine in this shell.
#   startJBE.sh -repository <url> -userId <user> (-password <pw> | -passwordFile <file>) -engineId <id>
#               [-jobName <name>] [-jobD <lib/jobd>] [-jobQ <lib/jobq>] [-interactive]
# StartBuildEngine's positional arguments: this folder (+"/."), the java command, then "-cp <class path jar> <main class>",
# which the submitted job runs.
DIR=$(cd "$(dirname "$0")" && pwd)
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
MAIN=com.ibm.team.build.internal.engine.BuildEngineApplication
exec $JAVA -Djbe.platform.location="$DIR" -cp "$DIR/jbe-classpath.jar" $MAIN -application com.ibm.teami.build.engine.StartBuildEngine \
  "$DIR/." "$JAVA -Djbe.platform.location=$DIR" -cp "$DIR/jbe-classpath.jar" $MAIN "$@"
