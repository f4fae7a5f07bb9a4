#!/bin/bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), from the project base dir.
# Inputs: target/aar-main.txt / target/aar-test.txt written by dependency:build-classpath
#         (':'-separated AAR paths in Maven resolution order).
# Does:   1. unzip every AAR into target/aars/<name>/ (res, manifest); test-only AARs (e.g.
#            androidx.test:monitor) also get their classes.jar unzipped into target/test-classes
#         2. aapt (v1) -> R.java for the app package and every AAR package that has resources,
#            plus target/resources.ap_ (binary resources apk for Robolectric)
#         3. target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
T=${TARGET:-target}
SRC=${SRC:-src/main}
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$SRC/AndroidManifest.xml" | head -1)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
{ tr ':' '\n' < "$T/aar-main.txt"; echo; } | sed '/^$/d' > "$T/aar-main.lst"
{ tr ':' '\n' < "$T/aar-test.txt"; echo; } | sed '/^$/d' > "$T/aar-test.lst"

RES_ARGS=(-S "$SRC/res")
PKGS=()
unpack() { # aar [dest-classes-dir: only for test-only AARs; app AAR classes come from android-libs]
  local aar=$1 dest=${2:-} name d
  name=$(basename "$aar" .aar)
  d="$T/aars/$name"
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    # aapt v1 vs. AGP/aapt2-era value XML: <id name=".."/> is unknown to aapt v1, and a
    # format="" on an android: attr inside a declare-styleable counts as a redefinition.
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
        s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
        s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;'
      # aapt v1 wants @+id for forward references inside a layout; aapt2 accepts @id
      find "$d/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
    fi
    touch "$d/.done"
  fi
  if [ -n "$dest" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
while read -r aar; do unpack "$aar"; done < "$T/aar-main.lst"
while read -r aar; do
  grep -qxF "$aar" "$T/aar-main.lst" || unpack "$aar" "$T/test-classes"
done < "$T/aar-test.lst"

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vxF "$APP_PKG" | paste -sd: -)
ASSETS=()
[ -d "$SRC/assets" ] && ASSETS=(-A "$SRC/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$SRC/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
ABS=$(cd "$T" && pwd)
BASE=$(cd "$SRC" && pwd)
{
  echo "android_merged_manifest=$BASE/AndroidManifest.xml"
  echo "android_resource_apk=$ABS/resources.ap_"
  [ -d "$SRC/assets" ] && echo "android_merged_assets=$BASE/assets"
  echo "android_custom_package=$APP_PKG"
} > "$T/test-classes/com/android/tools/test_config.properties"
echo "android-res: ${#PKGS[@]} AARs with resources, R for $APP_PKG + $(echo "$EXTRA" | tr ':' '\n' | wc -l) extra packages"
