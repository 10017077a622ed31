#!/usr/bin/env bash
# Unpacks the Android libraries that maven-dependency-plugin copied to target/libs: their classes go to
# target/classes, their res/ is made readable for aapt v1; then aapt makes every R class and
# target/resources.ap_, the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aars $T/generated-sources/r
res_dirs=() packages=()
for f in $T/libs/*.jar; do unzip -qo "$f" -d $T/classes; done
for f in $T/libs/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt v1 reads neither <id name="x"/> nor a format on a redeclared android: attribute,
      # and wants a forward reference to an id in a layout to create it.
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do unzip -qo "$j" -d $T/classes; done; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_dirs+=(-S "$d/res")
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
