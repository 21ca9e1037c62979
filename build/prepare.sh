#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes onto the class paths, res for aapt),
# then compiles src/main/res with Debian's aapt into R classes and the resource APK for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r $t/generated-test-resources
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r $t/generated-test-resources/com/android/tools
res_args=() packages=()
for aar in $t/aars/all/*.aar; do
    name=$(basename "$aar" .aar) dir=$t/aar/$name
    unzip -qo "$aar" -d "$dir"
    # Test-only AARs (androidx.test) go on the test class path, the others on the main one.
    if [ -e "$t/aars/main/$name.aar" ]; then out=$t/classes; else out=$t/test-classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ "$out" = $t/classes ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 reads no aapt2 syntax: rewrite <id name=".."/> and drop format= on android: attrs.
        find "$dir/res" -path '*values*' -name '*.xml' -exec perl -0pi -e \
            's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
        res_args+=(-S "$dir/res")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
root=$(pwd)
cat > $t/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.welrelia.dday
PROPS
