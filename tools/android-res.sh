#!/bin/bash
# Called by Maven (generate-sources). $1 = project.build.directory, $2 = file listing the resolved AARs (':'-separated, Maven order).
# 1) unpack every AAR; put its classes.jar (+ libs/*.jar) into target/classes (=> on javac, kotlinc and test class paths)
# 2) run aapt once over app res + every AAR's res: R.java for the app, com.appsflyer and every library package, plus a resources apk
# 3) write com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
T=$1; LIST=$2; B=$(dirname "$T")
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars" "$T/generated-sources/r"; mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"
RES=(-S "$B/src/main/res"); PKGS=com.appsflyer; i=0
IFS=: read -r -a AARS < "$LIST" || true   # file has no trailing newline
for aar in "${AARS[@]}"; do
  i=$((i+1)); d="$T/aars/$(printf %03d $i)-$(basename "$aar" .aar)"
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then PKGS="$PKGS:$pkg"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 does not know the aapt2 shorthand <id name="x"/>
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$d/res")
  fi
done
ASSETS=(); if [ -d "$B/src/main/assets" ]; then ASSETS=(-A "$B/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -I "$FW" -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$PKGS" -J "$T/generated-sources/r" -F "$T/resources.apk"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.pelrato.fastly
P
