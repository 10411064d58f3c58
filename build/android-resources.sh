#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that maven-dependency-plugin copied
# to target/aar on the class path, makes R and the resource apk with aapt, and points Robolectric
# at that apk.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
res_args=()
for aar in "$target"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=$target/aar-unpacked/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  # unzip says 11 for a jar that holds nothing but META-INF, as support-v4's does
  unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
  [ "$scope" != test ] && [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages android.support.v7.appcompat:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
