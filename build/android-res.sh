#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs and the apklib that maven-dependency-plugin
# copied to target/aars: their classes go on the class path (target/classes; androidx.test, a
# test library, to target/test-classes), the apklib's src/ is a source root, and every res/ is
# linked with the app's by Debian's aapt into R and target/resources.ap_. Last it writes the
# test_config.properties that points Robolectric at the linked resources.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/apklib" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
for f in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    case "$(basename "$f")" in androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out"; fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(package_of "$d/AndroidManifest.xml")")
    fi
done
for f in "$t"/aars/*.apklib; do
    unzip -qo "$f" -d "$t/apklib"
    # Today's LinearLayout has a protected hasDividerBeforeChildAt that the library's private one
    # would hide: widen it so that the library compiles against SDK 35.
    sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
        "$t/apklib/src/com/viewpagerindicator/IcsLinearLayout.java"
    res+=(-S "$t/apklib/res")
    pkgs+=("$(package_of "$t/apklib/AndroidManifest.xml")")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
PROPS
