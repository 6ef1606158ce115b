#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks the classes of the main AARs ($1) into
# target/classes and of the test AARs ($2) into target/test-classes, then runs aapt once over the
# app's resources and the AARs' resources: R classes into target/generated-sources/r, and the
# resource package that Robolectric loads into target/resources.ap_.
set -e
work=target/aar
rm -rf "$work" target/generated-sources/r
mkdir -p "$work" target/classes target/test-classes target/generated-sources/r
n=0
res=()
packages=()
unpack() { # aar, classes folder
    n=$((n + 1))
    unzip -qo "$1" -d "$work/$n"
    for jar in "$work/$n"/classes.jar "$work/$n"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -n "$(ls -A "$work/$n/res" 2>/dev/null)" ]; then
        res+=(-S "$work/$n/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$n/AndroidManifest.xml" | head -n 1)")
    fi
}
for aar in $1; do unpack "$aar" target/classes; done
for aar in $2; do unpack "$aar" target/test-classes; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
