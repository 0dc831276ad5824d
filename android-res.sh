#!/bin/bash
# Run by exec-maven-plugin in generate-sources (see pom.xml).
# Usage: android-res.sh AAR_DIR R_DIR CLASSES_DIR RES_APK
#  - unpacks every AAR_DIR/*.aar into AAR_DIR/<name>/;
#  - links src/main/res + the res/ of every AAR with aapt into RES_APK
#    (read by Robolectric via test_config.properties) and writes R.java for the app
#    package and for every AAR package (--extra-packages);
#  - extracts every AAR's classes.jar (and libs/*.jar) into CLASSES_DIR, which is on
#    the compile and test class paths.
set -euo pipefail
aars=$1 rdir=$2 classes=$3 apk=$4
framework=/usr/share/android-framework-res/framework-res.apk

res=(-S src/main/res)
pkgs=()
mkdir -p "$rdir" "$classes"
for aar in "$aars"/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    # aapt2-only syntax that Debian's aapt (v1) rejects:
    #  <id name="x"/>  -> <item type="id" name="x"/>;  format= on android: attr references
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$classes" && jar xf "$j")
  done
done
rm -rf "$classes/META-INF/MANIFEST.MF"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$framework" \
  "${res[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$rdir" -F "$apk" 2> >(grep -v '^ResourceType W' >&2)
