#!/bin/bash
# Unpacks the support libraries' AARs, puts their classes in target/classes, and compiles the
# app's and the libraries' resources with aapt into target/resources.ap_ and R.java files.
set -e
res="-S src/main/res"
pkgs=""
mkdir -p target/classes target/generated-sources/r
for f in target/aar/*.aar; do
  d=${f%.aar}
  mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/classes -x 'META-INF/*' || [ $? = 11 ] # 11: an empty classes.jar
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r --extra-packages "${pkgs#:}" -F target/resources.ap_
