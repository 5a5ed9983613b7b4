#!/usr/bin/env bash
# Maven's generate-sources step (see pom.xml): unpacks the AARs that maven-dependency-plugin copied,
# makes R and the resources apk with Debian's aapt, tells Robolectric where they are, and makes the
# sign-in stand-in's key pair for the run.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res=()
pkgs=()
for scope in main test; do
    out=$T/classes
    [ "$scope" = test ] && out=$T/test-classes
    for aar in "$T/aars/$scope"/*.aar; do
        dir=$T/aar/$(basename "$aar" .aar)
        # A test-scope copy of a main AAR is already unpacked.
        [ -d "$dir" ] && continue
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; fi
        done
        if [ "$scope" = main ]; then
            if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done

aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 14 --target-sdk-version 34 \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.prinevel.aitoolbox
EOF

rm -f "$T/signin.p12"
keytool -genkeypair -keystore "$T/signin.p12" -storetype PKCS12 -storepass changeit -alias signin \
    -keyalg RSA -keysize 2048 -validity 2 -dname CN=127.0.0.1 -ext SAN=ip:127.0.0.1,dns:localhost 2>/dev/null
