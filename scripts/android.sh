#!/usr/bin/env bash
# Does for the Maven build what Android's Gradle plugin would: puts the classes of each AAR on the
# class path (main AARs into target/classes, test AARs into target/test-classes), then packages the
# app's manifest, res and assets with the AARs' res as overlays by Debian's aapt into
# target/resources.ap_, the resource apk that Robolectric loads, and compiles the AARs' own R
# classes. Each step is skipped when its inputs have not changed.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$target/.." && pwd)
x=$target/aar-x
mkdir -p "$x/res" "$target/classes" "$target/test-classes"

# Classes: each AAR's classes.jar and libs/*.jar, unzipped once.
for kind in main test; do
    out=$target/classes
    [ $kind = test ] && out=$target/test-classes
    for aar in "$target/aar/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$x/$kind/$name
        if [ ! -e "$dir/.done" ] || [ ! -e "$out/.aar-$name" ]; then
            rm -rf "$dir" && mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -e "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
            done
            touch "$dir/.done" "$out/.aar-$name"
        fi
    done
done

# Resources: aapt v1 reads neither aapt2's <id name=".."/> nor android:lStar, so each AAR's res is
# copied with those two rewritten.
manifest=$base/src/main/AndroidManifest.xml
[ -e "$manifest" ] || exit 0
stamp=$target/resources.stamp
inputs=$(find "$manifest" "$base/src/main/res" "$base/src/main/assets" "$base/pom.xml" -newer "$stamp" 2>/dev/null | head -1 || true)
if [ -e "$stamp" ] && [ -z "$inputs" ] && [ -e "$target/resources.ap_" ]; then exit 0; fi
args=() packages=()
for dir in "$x"/main/* "$x"/test/*; do
    [ -d "$dir/res" ] || continue
    name=$(basename "$dir")
    res=$x/res/$name
    if [ ! -d "$res" ]; then
        cp -r "$dir/res" "$res"
        find "$res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
            -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
            -e '/android:lStar/d'
    fi
    args+=(-S "$res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
resdir=()
[ -d "$base/src/main/res" ] && resdir=(-S "$base/src/main/res")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
# Debian's framework-res is API 29: android:dataExtractionRules (API 31) is left out of the copy
# that aapt reads; Robolectric reads the manifest itself.
sed '/android:dataExtractionRules=/d' "$manifest" > "$target/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$target/AndroidManifest.xml" "${resdir[@]}" "${args[@]}" "${assets[@]}" \
    -I "$framework" -F "$target/resources.ap_" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app's own R stays the one in the tree; the AARs' R classes are compiled here.
rm -f "$target/generated-sources/r/com/gallavo/app/R.java"
find "$target/generated-sources/r" -name R.java > "$target/r-sources.txt"
javac -nowarn -d "$target/classes" @"$target/r-sources.txt"
touch "$stamp"
