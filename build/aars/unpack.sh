#!/usr/bin/env bash
# Unzips each AAR: classes.jar and libs/*.jar into target/classes, res/ and R.txt into target/aar/<name>/.
set -euo pipefail
t="$1"
mkdir -p "$t/classes" "$t/aar"
for f in "$t"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d="$t/aar/$n"
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" 'classes.jar' 'libs/*.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$t/classes"
  done
  rm -rf "$d/classes.jar" "$d/libs"
done
