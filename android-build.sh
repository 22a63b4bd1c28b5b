#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied to target/aar into target/classes, and links their
# resources, Capacitor's and the app's manifest and assets into target/res.apk (R classes: target/gen).
set -euo pipefail
cd "$(dirname "$0")"
cap=node_modules/@capacitor/android/capacitor/src/main
rm -rf target/gen target/flat && mkdir -p target/classes target/gen target/flat
packages=com.getcapacitor.android
aapt2 compile --dir $cap/res -o target/flat/capacitor.zip
for aar in target/aar/*.aar; do
  dir=target/flat/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    aapt2 compile --dir "$dir/res" -o "$dir.zip"
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
  fi
done
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --warn-manifest-validation --java target/gen --extra-packages "$packages" \
  -A $cap/assets -A src/main/assets -o target/res.apk target/flat/*.zip
