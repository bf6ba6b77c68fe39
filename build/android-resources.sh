#!/bin/bash
# Puts the AAR dependencies on the class path and builds the resources with Debian's aapt:
# R for the app and for each library package, and the resource APK that Robolectric loads.
# Usage (from Maven, in the project root): bash build/android-resources.sh <framework-res.apk>
set -euo pipefail
framework=$1
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_dirs=()
packages=()
unpack() { # <aar> <classes dir>
    local name dir
    name=$(basename "$1" .aar)
    dir="$target/aar/$name"
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ "$2" = "$target/classes" ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}

for aar in "$target"/aar-files/main/*.aar; do
    unpack "$aar" "$target/classes"
done
for aar in "$target"/aar-files/test/*.aar; do
    [ -f "$target/aar-files/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_dirs[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenbetec.lostios
EOF
