#!/bin/bash
# Runs the plug-ins' tests inside the Eclipse host under Xvfb: the test application opens each screen through its
# registration, drives it, and prints "N passed, N failed". Stand-in folders and screenshots go to target/test-run.
set -uo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
RUN=$HERE/target/test-run
rm -rf "$RUN"; mkdir -p "$RUN/screenshots"
export OUT=$RUN APP=com.ibm.teami.host.tests.application
export JAZZ_STANDIN_ROOT=$RUN/jazz IBMI_STANDIN_ROOT=$RUN/ibmi
timeout 900 "$HERE/start.sh" -Dhost.screenshots="$RUN/screenshots" >"$RUN/out.log" 2>&1
rc=$?
grep '^\[host-test\]' "$RUN/out.log"
summary=$(grep -E '^host-tests: [0-9]+ passed, [0-9]+ failed$' "$RUN/out.log" | tail -1)
if [ -z "$summary" ]; then
  tail -50 "$RUN/out.log"; echo "host-tests: no result (exit $rc)"; exit 1
fi
echo "$summary"
echo "$summary" | grep -q ' 0 failed$'
