#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class paths, res and manifests for aapt) and runs
# Debian's aapt on the app's manifest and resources to make R and target/app.ap_.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar/x $T/aar/classes $T/classes $T/test-classes $T/generated-sources/aapt
extract() { # aar, class dir
  local name=$(basename "$1" .aar) d=$T/aar/x/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    if [ -d "$d/res" ]; then
      grep -rl --include=*.xml -e '<id name=' -e 'android:lStar' "$d/res" | while read -r f; do
        sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
               -e 's|<id name="\([^"]*\)"\s*></id>|<item type="id" name="\1"/>|g' -e '/android:lStar/d' "$f"
      done
    fi
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$2" 2>/dev/null
  done
  true
}
RES=""; PKGS="pl.prinodex.commonutils"
for a in $T/aar/main/*.aar; do extract "$a" $T/aar/classes; done
cp -r $T/aar/classes/. $T/classes/
for a in $T/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$a")" ] || extract "$a" $T/aar/test-classes
done
[ -d $T/aar/test-classes ] && cp -r $T/aar/test-classes/. $T/test-classes/
for d in $T/aar/x/*; do
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -I $FW -S src/main/res $RES \
  --extra-packages "$PKGS" -J $T/generated-sources/aapt -F $T/app.ap_
# android:lStar is not in Debian's framework-res: point the libraries' index at their own lStar attr
grep -rl 'ColorStateListItem_lStar' $T/generated-sources/aapt | xargs -r sed -i \
  's|^\(\s*\)public static final int ColorStateListItem_lStar=\([0-9]*\);|&\n\1public static final int ColorStateListItem_android_lStar=\2;|'
