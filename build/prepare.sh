#!/usr/bin/env bash
# Runs from pom.xml (initialize) with the build folder: unpacks the AARs that Maven copied there, runs Debian's aapt
# over src/main/res and the AARs' res (R classes and resources.ap_ for Robolectric), copies src/main/java and
# stubs/java, less the files listed in build/uncompiled.txt, to <build>/src, and writes the router's group tables
# there (build/route_tables.py).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=/usr/share/android-framework-res/framework-res.apk
# The packages whose R the code imports; the R.java files that the sources hold keep theirs.
r_packages="com.talvetra.wowox com.talvetra.framework com.talvetra.framework.base com.talvetra.framework.cement
 com.talvetra.framework.view com.talvetra.business_feed com.talvetra.business_friend com.talvetra.business_message
 com.talvetra.business_mine com.talvetra.hdata com.talvetra.momo.android com.talvetra.qrcodescanner
 com.talvetra.wowox.setting com.talvetra.wwutil com.lanrerix.wowochat com.galravan.photon.push.service unnamed
 com.talvetra.momo.im"

# Maven puts no AAR on a class path: the classes.jar (and libs/*.jar) of each AAR in folder $1 are unpacked into
# folder $2 (target/classes or target/test-classes), which the compilers and Robolectric have on theirs.
unpack() {
    local dir=$1 to=$2 aar name
    # (the copies keep the repository's file times: an AAR added later is found by its name)
    [ -f "$to/.aars" ] && [ -z "$(find "$dir" -name '*.aar' -newer "$to/.aars")" ] \
        && [ "$(ls "$dir"/*.aar)" = "$(cat "$to/.aars")" ] && return 0
    mkdir -p "$to"
    for aar in "$dir"/*.aar; do
        name=$(basename "$aar" .aar)
        rm -rf "${dir:?}/$name" && unzip -qo "$aar" -d "$dir/$name"
        for j in "$dir/$name"/classes.jar "$dir/$name"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$to" -x 'META-INF/*' 2>/dev/null || true; fi
        done
    done
    ls "$dir"/*.aar > "$to/.aars"
}
unpack "$out/aar" "$out/classes"
unpack "$out/aar-test" "$out/test-classes"

# Resources: the app's first, then each library's, linked against Debian's framework resources.
res_args=(-S "$root/src/main/res")
packages=$r_packages
for d in "$out"/aar/*/; do
    [ -f "$d/AndroidManifest.xml" ] || continue
    packages="$packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        [ "$d/res" -ot "$d/res-aapt" ] || python3 "$root/build/aar_res.py" "$d/res" "$d/res-aapt"
        res_args+=(-S "$d/res-aapt")
    fi
done
rm -rf "$out/r" && mkdir -p "$out/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
    -J "$out/r" --extra-packages "$(echo $packages | tr ' ' ':')" -F "$out/resources.ap_"
mkdir -p "$out/classes/com/android/tools"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.talvetra.wowox
PROPS

# Sources less the list of files that don't compile yet.
rm -rf "$out/src" && mkdir -p "$out/src"
(cd "$root/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' \
    | { grep -vxF -f "$root/build/uncompiled.txt" || true; } | tar -cf - -T -) | tar -xf - -C "$out/src"
[ -d "$root/stubs/java" ] && cp -r "$root/stubs/java/." "$out/src/"
python3 "$root/build/route_tables.py" "$out/src/com/alibaba/android/arouter/routes"
exit 0
