#!/usr/bin/env bash
# Maven puts no AAR on a class path, so this unpacks each AAR's classes into target/classes (test
# ones into target/test-classes), links the app's and the AARs' resources with Debian's aapt into
# R classes and the resources apk, and writes the test config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
aars=$t/aar
mkdir -p $aars $t/classes $t/test-classes

unpack() {
    for a in $(tr ':' ' ' < "$1"); do
        d=$aars/$(basename "$a" .aar)
        [ -d "$d" ] && continue
        unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
        done
        # aapt 10 rejects <id name=".."/> in values, format= on android: attrs and forward @id/ in layouts.
        if [ -d "$d/res" ]; then
            find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
            find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        fi
    done
}
unpack $t/aars.txt $t/classes
unpack $t/test-aars.txt $t/test-classes

libres=()
for d in $aars/*/res; do libres+=(-S "$d"); done
rm -rf $t/r && mkdir -p $t/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${libres[@]}" \
    -J $t/r --custom-package magic.space --output-text-symbols $t/r -F $t/app.ap_

# Library code reads its own R: one per library package, with the app's ids for its symbols.
for d in $aars/*; do
    [ -s "$d/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ "$pkg" = magic.space ] && continue
    mkdir -p "$t/r/${pkg//.//}"
    awk 'NR==FNR {want[$2" "$3]=1; next} ($2" "$3) in want' "$d/R.txt" $t/r/R.txt | sort -s -k2,2 |
        awk -v pkg="$pkg" 'BEGIN {print "package " pkg ";\npublic final class R {"}
            $2 != type {if (type != "") print "}"; type = $2; print "public static final class " type " {"}
            {v = $4; for (i = 5; i <= NF; i++) v = v " " $i; print "public static final " $1 " " $3 " = " v ";"}
            END {if (type != "") print "}"; print "}"}' > "$t/r/${pkg//.//}/R.java"
done
javac -nowarn -d $t/classes $(find $t/r -name R.java)

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=magic.space
PROPS
