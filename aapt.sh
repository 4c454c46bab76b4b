#!/bin/bash
# Unpacks each AAR that Maven copied into target/aars, puts its classes into target/classes, and links
# src/main/res with the AARs' resources; writes R for the app and for each library package.
set -e
t=$(cd "$1" && pwd)
args=(); pkgs=()
mkdir -p "$t/classes"
for a in "$t"/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && unzip -qo "$d/classes.jar")
  # aapt 1 reads <id name=".."/> only in its older form <item type="id" name=".."/>
  [ -d "$d/res" ] && { find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +; args+=(-S "$d/res"); }
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
# the R packages that the sources import besides the app's own
pkgs+=(com.zenrinex.xiaogege.framework com.bramevo.android.framework com.bramevo.android.foundation.media com.bramevo.android.module.shortvideo com.bramevo.similarity)
extra=$(IFS=:; echo "${pkgs[*]}")
# the assets go into the linked package, where Robolectric's AssetManager reads them
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/aapt/resources.ap_" \
  --extra-packages "$extra"
cp src/main/AndroidManifest.xml "$t/aapt/AndroidManifest.xml"
