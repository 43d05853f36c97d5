#!/bin/sh
# Maven puts no AAR on a class path: this unpacks the AARs that the build copied into
# target/aar, puts their classes into target/classes and makes R for the app and for each
# library with Debian's aapt (packages aapt and android-framework-res).
set -e
cd target
res="-S ../src/main/res"
pacotes=""
for aar in aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    pacotes="$pacotes:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay $res -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pacotes#:}" \
    -J generated-sources/r -F resources.ap_
javac -nowarn -d classes $(find generated-sources/r -name '*.java')
