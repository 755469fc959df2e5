#!/usr/bin/env bash
# Called by pom.xml in generate-sources with the build directory. Unpacks the AARs that Maven
# copied to <target>/aar, puts their classes into <target>/classes, links the app's resources with
# theirs through Debian's aapt (R for the app and each AAR package, and the resource apk), and
# writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$1
root=$(cd "$target/.." && pwd)
cd "$target"
rm -rf aar-x generated-sources/r
mkdir -p aar-x generated-sources/r classes test-classes/com/android/tools
res=() pkgs=()
for aar in aar/*.aar; do
    dir=aar-x/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../$aar")
    if [ -f "$dir/classes.jar" ]; then (cd classes && jar xf "../$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.cardview's R is part of the sources (src/main/java/androidx/cardview/R.java).
    if [ -s "$dir/R.txt" ] && [ "$pkg" != androidx.cardview ]; then pkgs+=("$pkg"); fi
done
rm -rf classes/META-INF
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.alvimex.vikramthakor.best.ringtone
PROPS
