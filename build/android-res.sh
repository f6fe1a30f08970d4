#!/bin/bash
# Turns the AARs that maven-dependency-plugin copied into target/aars (and target/aars-test)
# into: classes on the class path, R.java for the app and every library package, and a
# binary resource package for Robolectric. Run by exec-maven-plugin in generate-sources.
set -euo pipefail
B=${1:?basedir}; T=$B/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAXAPI=${AAPT_MAX_API:-29}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$T/aar" "$T/res-fixed" "$T/generated-sources/r" "$T/stub"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/stub"
# 1. unpack AARs; classes.jar (and libs/*.jar) go into target/classes
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar); unzip -q -o "$f" -d "$T/aar/$n"
  for j in "$T/aar/$n/classes.jar" "$T"/aar/$n/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -o "$j" -d "$T/classes" -x META-INF/MANIFEST.MF module-info.class 2>&1 | { grep -v "caution: excluded" || true; }
  done
done
# test-only AARs (e.g. androidx.test:monitor from Robolectric): classes into target/test-classes
if [ -d "$T/aars-test" ]; then
  for f in "$T"/aars-test/*.aar; do
    n=$(basename "$f"); [ -f "$T/aars/$n" ] && continue
    mkdir -p "$T/aar-test/${n%.aar}"; unzip -q -o "$f" -d "$T/aar-test/${n%.aar}"
    unzip -qq -o "$T/aar-test/${n%.aar}/classes.jar" -d "$T/test-classes" -x META-INF/MANIFEST.MF module-info.class 2>&1 | { grep -v "caution: excluded" || true; }
  done
fi
# 2. make library res digestible for aapt v1
python3 "$B/build/fixres.py" "$T/aar" "$T/res-fixed" "$MAXAPI"
# 3. stub framework package with attrs newer than framework-res.apk
aapt package -f -x -M "$B/build/framework-stub/AndroidManifest.xml" -S "$B/build/framework-stub/res" -F "$T/stub/stub.apk"
# 4. link
S=(-S "$B/src/main/res"); PKGS=()
for d in "$T"/aar/*/; do
  n=$(basename "$d")
  [ -d "$T/res-fixed/$n" ] && S+=(-S "$T/res-fixed/$n")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
# the project's own other packages whose R the code reads
PKGS+=(com.sydato.attendees com.sydato.chat com.sydato.ui com.sydato.analytics)
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$T/stub/stub.apk" -I "$FW" "${S[@]}" "${ASSETS[@]}" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" 2>&1 | { grep -v -E '^ResourceType W .*(entry count inconsistent|is beyond type entryCount)' || true; }
[ -f "$T/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }
# Library R classes: instead of aapt --extra-packages (a full 3 MB copy of R.java per package,
# 80 packages = 240 MB of source), make the app's R inner classes non-final and give each
# library package an R whose inner classes extend them; the JVM resolves static fields
# through superclasses, so library bytecode (getstatic androidx/core/R$attr.lStar) links.
APP_R="$T/generated-sources/r/${APP_PKG//.//}/R.java"
sed -i 's/public static final class \([A-Za-z_]*\) {/public static class \1 {/' "$APP_R"
CLASSES=$(sed -n 's/^    public static class \([A-Za-z_]*\) {.*/\1/p' "$APP_R")
for p in "${PKGS[@]}"; do
  [ "$p" = "$APP_PKG" ] && continue
  d="$T/generated-sources/r/${p//.//}"; mkdir -p "$d"
  { echo "package $p;"; echo "public final class R {"
    for c in $CLASSES; do echo "  public static final class $c extends $APP_PKG.R.$c {}"; done
    echo "}"; } > "$d/R.java"
done
# 5. tell Robolectric where the manifest and the binary resources are
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res: $(ls "$T"/aars | wc -l) AARs, R for ${#PKGS[@]} library packages"
