#!/bin/bash
# Unpacks the aars that Maven copied to target/, puts their classes on the class paths, and runs
# Debian's aapt once: R classes for the app and each library, and the resource package that
# Robolectric reads (test_config.properties points it there).
set -e
cd "$(dirname "$0")/.."
base=$(pwd)
target=$base/target
rm -rf "$target/aar"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

resources=()
packages=()
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    dir=$target/aar/$(basename "$(dirname "$aar")")/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    classes=$target/classes
    case "$aar" in "$target"/test-aars/*) classes=$target/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    case "$aar" in "$target"/test-aars/*) continue ;; esac
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${resources[@]}" \
    -A src/main/assets \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.mivorio.dev623844.app699891
EOF
