#!/usr/bin/env bash
# Puts the classes of every AAR on the class path (target/classes), compiles the resources of each
# library and of the app with Debian's aapt2, links them into target/resources.ap_ with R classes
# for the app and every library package, and writes Robolectric's test_config.properties.
# Usage: bash build-resources.sh TARGET_DIR R_SOURCES_DIR
set -euo pipefail
target=$(realpath -m "$1"); rdir=$(realpath -m "$2"); top=$(pwd)
work=$target/aar-work
rm -rf "$work" "$rdir"; mkdir -p "$work/flat" "$rdir" "$target/classes" "$target/test-classes/com/android/tools"
packages=(); flats=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$work/$name
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$work/flat/$name.zip"
    flats+=(-R "$work/flat/$name.zip")
  fi
done
aapt2 compile --dir src/main/res -o "$work/flat/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --manifest src/main/AndroidManifest.xml -A src/main/assets "${flats[@]}" -R "$work/flat/app.zip" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" --java "$rdir" -o "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.bravoro.ballb.skinb
EOF
