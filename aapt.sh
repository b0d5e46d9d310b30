#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, and builds R and the resource table with aapt.
set -e
cd "$(dirname "$0")"
t=target; mkdir -p $t/classes $t/generated-sources/r $t/generated-test-resources/com/android/tools
S=""; P=""
rm -rf $t/assets; mkdir -p $t/assets; cp -r src/main/assets/. $t/assets/
for f in $t/aar/*.aar; do d=${f%.aar}; mkdir -p $d; (cd $d && jar xf ../$(basename $f))
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && (cd $t/classes && jar xf ../../$j); done
  [ -d "$d/assets" ] && cp -r $d/assets/. $t/assets/
  [ -d "$d/res" ] || continue; S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; done
rm -rf $t/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A $t/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r --extra-packages "${P#:}" -F $t/resources.ap_
cat > $t/generated-test-resources/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/$t/assets
android_custom_package=com.melratro.fender
EOP
