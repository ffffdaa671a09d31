#!/usr/bin/env bash
# Prepares what the Android Gradle plugin would: puts each AAR's classes on the class path
# (target/classes), makes the R classes of the app and its libraries with Debian's aapt, writes
# BuildConfig, and tells Robolectric where the resources are.
# Usage: scripts/android-resources.sh <project dir> (run by Maven in generate-sources).
set -euo pipefail
top=$1
t=$top/target
aars=$t/aars
gen=$t/generated-sources/android
stamp=$t/android-resources.stamp
newest=$(find "$top/pom.xml" "$top/src/main/AndroidManifest.xml" "$top/src/main/res" "$0" -newer "$stamp" 2>/dev/null | head -1 || true)
if [ -f "$stamp" ] && [ -z "$newest" ]; then exit 0; fi

rm -rf "$t/aar-res" "$gen"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar-res" "$gen"
pkgs=()
res_args=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  work=$t/aar-res/$name
  mkdir -p "$work"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'AndroidManifest.xml' 'res/*' -d "$work" 2>/dev/null || true
  for jar in "$work"/classes.jar "$work"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' 'module-info.class' -d "$t/classes"
  done
  rm -f "$work"/classes.jar "$work"/libs/*.jar
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
    # aapt 1 reads neither <id name="x"/> in values nor the android:lStar attribute.
    find "$work/res" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' -e '/android:lStar/d' {} +
    res_args+=(-S "$work/res")
  fi
done

extra=$(printf '%s\n' "${pkgs[@]}" tv.ixlelor.easelivesdk | sort -u | grep -vx 'com.ralvonex.ballylive' | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$t/resources.ap_"

mkdir -p "$gen/com/ralvonex/ballylive"
cat > "$gen/com/ralvonex/ballylive/BuildConfig.java" <<JAVA
package com.ralvonex.ballylive;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String FLAVOR = "amazon_firetv";
  public static final int VERSION_CODE = 20304;
  public static final String VERSION_NAME = "2.3.4";
}
JAVA

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.ralvonex.ballylive
PROPS
touch "$stamp"
