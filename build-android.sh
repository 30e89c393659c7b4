#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin) before compile: puts each AAR's classes.jar into target/classes,
# makes R and the resource package with Debian's aapt, and points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")"
target=target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

for aar in "$target"/aars/*.aar; do
    tmp=$(mktemp -d)
    unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null || true
    [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d "$target/classes"
    rm -rf "$tmp"
done

aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" \
    --custom-package com.obriBex.sdk --auto-add-overlay

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.obriBex.sdk
EOF
