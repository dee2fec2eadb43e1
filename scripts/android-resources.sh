#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the Android libraries (aar) onto the
# classpath, makes R for the app and each library package with Debian's aapt, writes the
# resource apk and the config that Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="${1:-$base/target}"
aars="$target/aar"
unpacked="$target/aar-unpacked"
gen="$target/generated-sources/r"
classes="$target/classes"
framework=/usr/share/android-framework-res/framework-res.apk
packages="com.nortalor.alchemy:com.telsalix:fr.tvbarthel.lib.blurdialogfragment"

rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$gen" "$classes"
res_args=()
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  dir="$unpacked/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qq -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 wants ids declared as items, and no format on the framework's attributes.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    res_args+=(-S "$dir/res")
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

# Test-only libraries (Robolectric's androidx.test) go onto the test classpath.
mkdir -p "$target/test-classes"
for aar in "$target/aar-test"/*.aar; do
  [ -e "$aar" ] || continue
  unzip -qq -o -p "$aar" classes.jar > "$unpacked/test.jar"
  unzip -qq -o "$unpacked/test.jar" -d "$target/test-classes"
done

# Merged assets: src/main/assets plus the puzzle database made (and checked) from src/main/puzzles.
merged_assets="$target/assets"
rm -rf "$merged_assets" && mkdir -p "$merged_assets"
[ -d "$base/src/main/assets" ] && cp -R "$base/src/main/assets/." "$merged_assets/"
python3 "$base/scripts/puzzle_db.py" "$base/src/main/puzzles" "$merged_assets/WordRunPuzzles.db"
assets=(-A "$merged_assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$merged_assets
android_custom_package=com.nortalor.word.alchemy
PROPS
