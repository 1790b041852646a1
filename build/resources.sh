#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied to target/aar-files: their classes go into
# target/classes, their resources to aapt, which makes every R class and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
res=(); packages=()
for aar in target/aar-files/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    # Debian's aapt takes <item type="id"> where newer AARs write <id>.
    find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J target/generated-sources/r --custom-package cn.lansatec.libproject \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
