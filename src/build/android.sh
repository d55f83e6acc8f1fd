#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes into target/classes or
# target/test-classes), packs res/ and assets/ with the AARs' res into target/resources.ap_ with aapt,
# and writes the library R classes and Robolectric's test_config.properties.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/../.."
base=$PWD
target=$base/target
gen=$target/generated-sources/aapt
rm -rf "$target/aar" "$gen"
mkdir -p "$target/aar" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res_args=() packages=()
for kind in main test; do
    classes=$target/classes
    [ $kind = test ] && classes=$target/test-classes
    for aar in "$target/aars/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        [ $kind = main ] || continue
        if [ -d "$dir/res" ]; then
            # aapt1 does not read aapt2's short form of an id.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"( )?/>#<item type="id" name="\1"/>#g' {} +
            res_args+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
# The checked-in R.java stays the app's R.
rm -f "$gen/com/example/exifscanpro/R.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.example.exifscanpro
PROPS
