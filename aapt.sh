#!/bin/sh
# Unpacks the AAR libraries that Maven copied to target/aar and target/aar-test, then has aapt
# build R.java and the resource package that Robolectric loads.
set -e
T=${1:-target}; case $T in /*) ;; *) T=$(pwd)/$T;; esac
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
RES=""
PKGS=""
for a in $T/aar/*.aar; do
  n=$(basename $a .aar)
  rm -rf $T/aar-x/$n; mkdir -p $T/aar-x/$n
  unzip -qo $a -d $T/aar-x/$n
  [ -f $T/aar-x/$n/classes.jar ] && unzip -qo $T/aar-x/$n/classes.jar -d $T/classes
  if [ -d $T/aar-x/$n/res ] && [ -n "$(ls -A $T/aar-x/$n/res)" ]; then RES="$RES -S $T/aar-x/$n/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-x/$n/AndroidManifest.xml | head -1)
  PKGS="$PKGS:$p"
done
for a in $T/aar-test/*.aar; do
  [ -f $T/aar/$(basename $a) ] && continue
  n=$(basename $a .aar); mkdir -p $T/aar-x/$n; unzip -qo $a -d $T/aar-x/$n
  [ -f $T/aar-x/$n/classes.jar ] && unzip -qo $T/aar-x/$n/classes.jar -d $T/test-classes
done
aapt package -f -m --auto-add-overlay --extra-packages "${PKGS#:}:com.evtevia" \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
# the tree holds its own com/project/purse/Manifest.java (the custom permission); drop aapt's copy
rm -f $T/generated-sources/r/com/project/purse/Manifest.java
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.project.purse
EOT
