#!/usr/bin/env bash
# Run by Maven (generate-sources) once the AARs are in target/aar/{main,test}: puts their classes on the
# class path, runs aapt over app + AAR resources (R.java for every package) and writes Robolectric's config.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p $T/classes $T/test-classes/com/android/tools $T/android $T/generated-sources/aapt

# 1. each AAR's classes.jar (+ libs/*.jar) -> target/classes (main) or target/test-classes (test-only)
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    d=${aar%.aar}; rm -rf $d; mkdir -p $d; x $aar $d
    for j in $d/classes.jar $d/libs/*.jar; do if [ -f "$j" ]; then x $j $out; fi; done
  done
done
rm -rf $T/classes/META-INF/versions $T/test-classes/META-INF/versions

# 2. library res dirs (copied, to patch for aapt 1 / Android 10) and package names
rm -rf $T/android/libres; mkdir -p $T/android/libres
RES=(); PKGS=()
for d in $T/aar/main/*/ $T/aar/test/*/; do d=${d%/}
  [ -f $d/AndroidManifest.xml ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && PKGS+=("$p")
  if [ -d $d/res ]; then
    cp -r $d/res $T/android/libres/$(basename $d); RES+=(-S $T/android/libres/$(basename $d))
  fi
done
# aapt 1 (Android 10): no aapt2 shorthand <id name=".."/>, no API>29 android: attributes (android:lStar)
find $T/android/libres -name '*.xml' -path '*/values*' | xargs -r sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g'
grep -rlE 'android:(lStar)' $T/android/libres | xargs -r sed -i -E '/<attr name="android:lStar"\s*\/>/d; s/ android:lStar="[^"]*"//g'

# 3. manifest merge: the AARs' components go into the app's <application>, their startup providers as one
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
comps=$(for m in $T/aar/*/*/AndroidManifest.xml; do
  tr '\n' ' ' < $m | grep -oP '<(activity|activity-alias|service|receiver|provider)\b[^>]*?(/>|>.*?</\1>)' || true; done)
startup=$(grep -F androidx.startup.InitializationProvider <<<"$comps" | grep -oP '<meta-data\b[^>]*/>' | sort -u || true)
{ grep -vF androidx.startup.InitializationProvider <<<"$comps" | sort -u || true
  if [ -n "$startup" ]; then
    echo '<provider android:name="androidx.startup.InitializationProvider" android:authorities="${applicationId}.androidx-startup" android:exported="false">'
    echo "$startup"; echo '</provider>'
  fi
} | sed -e "s/\${applicationId}/$APP_PKG/g" -e 's/ tools:[A-Za-z]*="[^"]*"//g' -e 's/  */ /g' > $T/android/lib-components.xml
awk -v f=$T/android/lib-components.xml '/<\/application>/{while((getline l < f)>0) print l} {print}' \
  src/main/AndroidManifest.xml > $T/android/AndroidManifest.xml

# 4. aapt: resources .ap_ + R.java for the app and every library package
rm -rf $T/generated-sources/aapt/*
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M $T/android/AndroidManifest.xml -S src/main/res "${RES[@]}" "${A[@]}" -I $FW \
  -J $T/generated-sources/aapt --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F $T/android/resources.ap_
# the app's own R.java (ids pinned by res/values/public.xml) wins over the generated one
if [ -f src/main/java/${APP_PKG//.//}/R.java ]; then rm -f $T/generated-sources/aapt/${APP_PKG//.//}/R.java; fi

# 5. Robolectric: what AGP would write for unit tests
ASSETS=$PWD/src/main/assets; [ -d $ASSETS ] || { ASSETS=$T/android/assets; mkdir -p $ASSETS; }
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$T/android/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
EOF
