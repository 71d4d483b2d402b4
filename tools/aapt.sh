#!/usr/bin/env bash
# Unpacks the AARs that the pom copies to target/aar and links the app's resources with theirs using Debian's aapt:
# writes R.java for the app and every library package, the resource package that Robolectric
# loads, and Robolectric's test_config.properties. Called by the pom in generate-sources.
set -euo pipefail
t=$(realpath -m "${1:-target}")
cd "$(dirname "$0")/.."
rm -rf $t/aar-res $t/generated-sources/r
mkdir -p $t/aar-res $t/generated-sources/r $t/test-classes/com/android/tools
args=() pkgs=()
for f in $t/aar/*.aar; do
  n=$(basename "$f" .aar) d=$t/aar/$n
  [ "$d/classes.jar" -nt "$f" ] || { rm -rf "$d"; unzip -qo "$f" -d "$d"; touch "$d/classes.jar"; }
  [ -d "$d/res" ] || continue
  cp -r "$d/res" $t/aar-res/$n
  # the older aapt wants <item type="id">, no format on android: attrs, and @+id in layouts
  find $t/aar-res/$n -path '*/values*' -name '*.xml' -exec perl -0pi -e \
    's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g' {} +
  find $t/aar-res/$n -path '*/layout*' -name '*.xml' -exec sed -i 's/="@id\//="@+id\//g' {} +
  args+=(-S $t/aar-res/$n)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=elsaren.copyhistory
P
