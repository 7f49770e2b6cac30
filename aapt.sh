#!/usr/bin/env bash
# Run by the build (pom.xml): unpacks the AARs that Maven copied to $1, puts their classes in
# target/classes, and has aapt make R (the app's and each library's) and the resources APK.
set -euo pipefail
aars=$(cd "$1" && pwd) S=() P=()
mkdir -p target/classes target/generated-sources/r
for f in "$aars"/*.aar; do
  a=${f%.aar}
  mkdir -p "$a" && (cd "$a" && jar xf "$f")
  for j in "$a"/classes.jar "$a"/libs/*.jar; do
    if [ -f "$j" ]; then (cd target/classes && jar xf "$j"); fi
  done
  if [ -d "$a/res" ]; then S+=(-S "$a/res"); fi
  if [ -s "$a/R.txt" ]; then P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --custom-package cloud.poweramp.vis --extra-packages "$(IFS=:; echo "${P[*]}")" -F target/resources.ap_
