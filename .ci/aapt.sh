#!/usr/bin/env bash
# Unpacks the AARs' classes onto the class paths and makes R and the resource apk with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/aar-res $t/generated-sources/r
pkgs=() res=()
for aar in $t/aars/main/*.aar; do
  n=$(basename "$aar" .aar)
  unzip -qo "$aar" classes.jar 'libs/*.jar' AndroidManifest.xml 'res/*' -d $t/aar-res/$n 2>/dev/null || true
  for j in $t/aar-res/$n/classes.jar $t/aar-res/$n/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  [ -d $t/aar-res/$n/res ] && res+=(-S $t/aar-res/$n/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar-res/$n/AndroidManifest.xml | head -1))
done
for aar in $t/aars/test/*.aar; do
  [ -f $t/aars/main/$(basename "$aar") ] && continue
  unzip -p "$aar" classes.jar > $t/tmp.jar && unzip -qo $t/tmp.jar -d $t/test-classes && rm $t/tmp.jar
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
