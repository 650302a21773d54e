#!/usr/bin/env bash
# Starts the app: the replacement servers in-process and the manifest's LAUNCHER activity under
# Robolectric (src/test/java/com/hjq/demo/AppLauncher.java); prints the text on screen and writes
# target/launch/screen.png.
#   scripts/launch.sh            text + PNG, no display needed
#   scripts/launch.sh --window   also shows the screen in a window under Xvfb and takes
#                                target/launch/xvfb-screen.png with ImageMagick's import
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
if [ "${1:-}" = "--window" ]; then
  command -v xvfb-run >/dev/null || need+=(xvfb)
  command -v import >/dev/null || need+=(imagemagick)
fi
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
if [ "${1:-}" != "--window" ]; then
  exec mvn -q test -Dtest=AppLauncher
fi
if [ -z "${DISPLAY:-}" ]; then
  exec xvfb-run -a -s "-screen 0 800x1000x24" "$0" --window
fi
rm -rf target/launch
mvn -q test -Dtest=AppLauncher -Dlaunch.window=true -Dlaunch.holdSeconds=120 &
pid=$!
for _ in $(seq 1 600); do
  [ -f target/launch/window-ready ] && break
  kill -0 "$pid" 2>/dev/null || break
  sleep 0.5
done
if [ -f target/launch/window-ready ]; then
  import -window root target/launch/xvfb-screen.png
  echo "screenshot of the X display: target/launch/xvfb-screen.png"
fi
touch target/launch/done
wait "$pid"
