#!/bin/bash
# Run by the pom: unpacks the AARs in target/aar, their classes to target/aar-classes; Debian's
# aapt makes the R classes and the example app's resources (target/example.ap_) for Robolectric.
set -e
cd target
rm -rf aar-x aar-classes gen && mkdir -p aar-x aar-classes gen
res= pkgs=
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d aar-classes; done
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name=#<item type="id" name=#' {} +
    res="$res -S $d/res"
  fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
fw=/usr/share/android-framework-res/framework-res.apk
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I $fw $res -S ../src/main/res \
  --extra-packages "${pkgs#:}" -J gen
aapt package -f --auto-add-overlay -M ../src/test/AndroidManifest.xml -I $fw $res -S ../src/main/res -F example.ap_
