#!/bin/bash
# Starts the Eclipse host: the team client workbench (stand-in) with the project's plug-ins, under Xvfb when no
# display is set. Env: JAZZ_STANDIN_ROOT / IBMI_STANDIN_ROOT (the stand-in folders), JAZZ_REPOSITORY, JAZZ_USER,
# JAZZ_PASSWORD (the repository the team client logs in to), APP (the application; default the team client),
# OUT (run folder; default eclipse-host/target/run). Extra arguments go to the JVM (e.g. -Dhost.screenshots=DIR).
set -uo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
PLUGINS=$HERE/plugins/target/plugins
OUT=${OUT:-$HERE/target/run}
APP=${APP:-stubs.application}
[ -d "$PLUGINS" ] || { echo "no $PLUGINS: run 'mvn install' first" >&2; exit 2; }
mkdir -p "$OUT"
rm -rf "$OUT/configuration" "$OUT/workspace"
"$HERE/gen-config.sh" "$PLUGINS" "$OUT/configuration" "$APP" >/dev/null
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:${DISPLAY_NUM:-99}
  if ! xdpyinfo -display "$DISPLAY" >/dev/null 2>&1; then
    Xvfb "$DISPLAY" -screen 0 1280x800x24 -nolisten tcp >"$OUT/xvfb.log" 2>&1 &
    sleep 1
  fi
fi
exec java -Djazz.standin.root="${JAZZ_STANDIN_ROOT:-$HOME/jazz-standin}" \
  -Dibmi.standin.root="${IBMI_STANDIN_ROOT:-$HOME/ibmi-standin}" \
  -Djazz.repository="${JAZZ_REPOSITORY:-https://localhost:9443/ccm}" \
  -Djazz.user="${JAZZ_USER:-ADMIN}" -Djazz.password="${JAZZ_PASSWORD:-ADMIN}" \
  "$@" \
  -Dosgi.framework="file:$(ls "$PLUGINS"/org.eclipse.osgi-*.jar | head -1)" \
  -Dosgi.install.area="file:$OUT/" \
  -jar "$(ls "$PLUGINS"/org.eclipse.equinox.launcher-*.jar | head -1)" \
  -configuration "file:$OUT/configuration/" -data "$OUT/workspace" -nosplash -consoleLog -clean
