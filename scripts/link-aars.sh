#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the AARs' classes into the class output,
# links the app's resources with theirs through Debian's aapt against Debian's framework-res.apk,
# writes one R (same ids) for each package that uses it, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target}
aars=$out/aars
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/robolectric/com/android/tools"

for a in "$aars"/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] && [ "$d" -nt "$a" ] && continue
  rm -rf "$d" && unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  # aapt v1 knows <item type="id">, not the short <id> tag, and takes a format on an android: attr
  # for a redefinition.
  find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i \
    -e 's#<id name=#<item type="id" name=#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
  touch "$d"
done

pkgs=com.gallalor.splash:com.gallalor.common:com.gallalor.feed:com.gallalor.verify
res=(-S src/main/res)
for d in "$aars"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$pkgs" -F "$out/app.ap_"

cat > "$out/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$out/app.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=com.gallalor.ime
PROPS
