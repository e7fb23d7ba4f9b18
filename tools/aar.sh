#!/usr/bin/env bash
# Build step, run by Maven in generate-sources (pom.xml). Unpacks the AARs that copy-dependencies
# put in target/aar (main) and target/test-aar (Robolectric's), puts their classes on the class
# paths, links the app's and the libraries' resources with aapt into R and an .ap_, and writes the
# test config through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
res=(-S src/main/res)
packages=()
for kind in aar test-aar; do
    classes=$t/classes
    [ $kind = aar ] || classes=$t/test-classes
    for aar in "$t/$kind"/*/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        unzip -qo "$dir/classes.jar" -d "$classes"
        [ $kind = aar ] || continue
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
        if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
    done
done
mkdir -p "$t/generated-sources/r" "$t/aapt" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/aapt/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
    "$t/aapt/resources.ap_" "$PWD/src/main/AndroidManifest.xml" com.obtatia.fastcharger \
    > "$t/test-classes/com/android/tools/test_config.properties"
