#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes.jar into the class folders, res/ for aapt), then
# compiles the app's resources with aapt into R sources and target/resources.ap_.
# Usage: build/aapt.sh <build dir> <framework-res.apk>
set -euo pipefail
out=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes" "$out/aar" "$out/generated-sources/r"

unpack() { # aar, class folder
    local aar=$1 classes=$2 dir
    dir="$out/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd "$classes" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*')
    fi
}

res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
    unpack "$aar" "$out/classes"
    dir="$out/aar/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$out"/test-aars/*.aar; do
    [ -e "$aar" ] && unpack "$aar" "$out/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" \
    -A "$root/src/main/assets" \
    "${res_args[@]}" \
    -I "$framework" \
    -J "$out/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$out/resources.ap_"
