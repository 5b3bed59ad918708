#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AARs that copy-dependencies put in target/aars,
# links the app's resources and theirs with Debian's aapt, compiles the R classes, and tells
# Robolectric where the manifest and the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
target=$root/target
res=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    # androidx.test is Robolectric's, so its classes go with the tests'
    classes=$target/classes
    case $aar in */androidx.test.*) classes=$target/test-classes ;; esac
    if [ -f "$dir/classes.jar" ]; then
        mkdir -p "$classes" && (cd "$classes" && jar xf "$dir/classes.jar")
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
rm -rf "$target/r" && mkdir -p "$target/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/r" -F "$target/resources.ap_"
javac -nowarn -d "$target/classes" $(find "$target/r" -name R.java)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=hu.evdelio.hitradio
END
