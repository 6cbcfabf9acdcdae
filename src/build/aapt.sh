#!/usr/bin/env bash
# Called by the Maven build (generate-sources) with the project folder. Maven puts no AAR on a class
# path, so this unpacks each AAR that Maven copied (target/aars, target/test-aars) and its classes
# into the output folders, then lets Debian's aapt make R for the app and for the libraries whose resources are
# used, and the compiled resources that Robolectric reads (target/resources.ap_, named in
# com/android/tools/test_config.properties on the test class path).
set -euo pipefail
base="$1"
out="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk

copy_classes() {
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] && unzip -o -q "$aar" -d "${aar%.aar}"
    done
    for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
        [ -f "$jar" ] && unzip -o -q "$jar" -d "$2"
    done
    return 0
}
copy_classes "$out/aars" "$out/classes"
copy_classes "$out/test-aars" "$out/test-classes"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$out"/aars/*/; do
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$base/src/main/assets" \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.telrania.vehiclephotoframes
PROPS
