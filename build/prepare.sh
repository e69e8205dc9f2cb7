#!/usr/bin/env bash
# Run by Maven at generate-sources. Puts the AARs' classes on the class paths (main AARs into
# target/classes, test-only AARs into target/test-classes), copies the main sources that compile
# (all of src/main/java but the files named in build/excluded-sources.txt), and makes R with
# aapt2 from src/main/res and every AAR's res, plus the resource table Robolectric loads.
set -eu
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# The AARs are unpacked again only when pom.xml changes; the project's own classes always go.
stamp=$(md5sum pom.xml build/prepare.sh | md5sum | cut -d' ' -f1)
fresh=true
[ "$(cat $T/classes/.aar-stamp 2>/dev/null)" = "$stamp" ] && [ "$(cat $T/test-classes/.aar-stamp 2>/dev/null)" = "$stamp" ] && fresh=false
if $fresh; then rm -rf $T/classes $T/test-classes $T/aapt; fi
rm -rf $T/classes/com/norbedor $T/test-classes/com/norbedor $T/main-sources $T/generated-sources/r
mkdir -p $T/classes $T/test-classes $T/main-sources $T/generated-sources/r $T/aapt/flat

# Main sources, less the files left out of the build.
cp -r src/main/java/. $T/main-sources/
grep -v '^\s*\(#\|$\)' build/excluded-sources.txt | while read -r f; do rm -f "$T/main-sources/$f"; done

# AAR classes and resources.
packages=()
flats=()
for aar in $T/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    if ! $fresh; then
        [ -f "$T/aapt/flat/$name.zip" ] && flats+=("-R" "$T/aapt/flat/$name.zip") && packages+=("$(cat "$T/aapt/flat/$name.pkg")")
        continue
    fi
    dest=$T/test-classes
    [ -f "$T/aar/main/$name.aar" ] && dest=$T/classes
    work=$T/aapt/unpacked/$name
    rm -rf "$work"; mkdir -p "$work"
    unzip -q -o "$aar" -d "$work"
    [ -f "$work/classes.jar" ] && unzip -q -o "$work/classes.jar" -d "$dest"
    for jar in "$work"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
        # framework-res.apk is API 29: drop attributes it does not know.
        find "$work/res" -name '*.xml' -exec sed -i -e 's/android:lStar="[^"]*"//g' -e '\#<item name="android:lStar">#d' -e '\#<attr name="android:lStar"/>#d' {} +
        aapt2 compile --dir "$work/res" -o "$T/aapt/flat/$name.zip"
        flats+=("-R" "$T/aapt/flat/$name.zip")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -n 1)
        echo "$pkg" > "$T/aapt/flat/$name.pkg"
        packages+=("$pkg")
    fi
done

echo "$stamp" | tee $T/classes/.aar-stamp > $T/test-classes/.aar-stamp

# The app's resources, linked last; the manifest Robolectric reads also declares the activities
# that the tests and the example host start.
aapt2 compile --dir src/main/res -o $T/aapt/flat/app.zip
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n        <activity android:name="com.norbedor.example.ExampleHostActivity" android:exported="true" android:theme="@android:style/Theme.Material.Light.NoActionBar" />\n    </application>#' \
    src/main/AndroidManifest.xml > $T/aapt/AndroidManifest.xml
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt2 link -I "$FRAMEWORK" --manifest $T/aapt/AndroidManifest.xml --java $T/generated-sources/r \
    --custom-package com.norbedor.android.ui --extra-packages "$extra" --auto-add-overlay \
    "${flats[@]}" -R $T/aapt/flat/app.zip -o $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$T/aapt/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.norbedor.android.ui
EOF
