#!/usr/bin/env bash
# Run by the pom before compiling: unpacks every AAR that Maven copied, puts its jars on the class
# path, makes R for the app and each library with Debian's aapt, and tells Robolectric where the
# manifest and the linked resources are.
set -eu
framework_res=$1
t=target
mkdir -p $t/aar $t/test-aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/tmp
unpack() { # from-dir, unpack-dir, classes-dir
  for a in $t/$1/*.aar; do
    [ -e "$a" ] || continue
    [ "$1" = test-aars ] && [ -e "$t/aars/$(basename "$a")" ] && continue
    d=$t/$2/$(basename "$a" .aar)
    mkdir -p "$d"
    unzip -oq "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -oq "$j" -d $t/$3; fi
    done
  done
}
unpack aars aar classes
unpack test-aars test-aar test-classes
res=() pkgs=()
for d in $t/aar/*; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  -S src/main/res "${res[@]}" -A src/main/assets -J $t/generated-sources/r \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" -F $t/flashlight.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.briverix.flashlight\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/flashlight.ap_" > $t/test-classes/com/android/tools/test_config.properties
