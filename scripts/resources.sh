#!/usr/bin/env bash
# Android resources for the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs that the dependency plugin copied, links their res and src/main/res with
# Debian's aapt2 against framework-res.apk into target/resources.apk, writes the R classes of the
# app and of each library package, puts the AARs' classes on the class paths and tells
# Robolectric where the manifest and the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP=pl.torrolor.mierzenieopencv

rm -rf $T/aar $T/flat $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
overlays=()
assets=()
for kind in aars test-aars; do
    for aar in $T/$kind/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$T/aar/$name
        [ -d "$dir" ] && continue
        unzip -qo "$aar" -d "$dir"
        classes=$T/classes
        [ $kind = test-aars ] && classes=$T/test-classes
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $classes
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            aapt2 compile --dir "$dir/res" -o $T/flat/$name.zip
            overlays+=(-R $T/flat/$name.zip)
        fi
        [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
    done
done

# The app's res comes last: it overrides the libraries' resources.
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -o $T/resources.apk -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
    "${overlays[@]}" -R $T/flat/app.zip --auto-add-overlay "${assets[@]}" \
    --java $T/generated-sources/r --output-text-symbols $T/R.txt

# Library classes read their own R: each package gets the entries of its R.txt with the final ids.
for rtxt in $T/aar/*/R.txt; do
    dir=$(dirname "$rtxt")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -s "$rtxt" ] && [ "$pkg" != $APP ] && echo "$pkg $rtxt"
done | sort | awk '{ files[$1] = files[$1] " " $2 } END { for (p in files) print p files[p] }' |
while read -r pkg files; do
    out=$T/generated-sources/r/${pkg//.//}
    mkdir -p "$out"
    # shellcheck disable=SC2086
    sort -u -k2,2 -k3,3 $files | awk -v pkg="$pkg" '
        NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); final[$2 " " $3] = v; next }
        FNR == 1 { print "package " pkg ";\n\npublic final class R {" }
        ($2 " " $3) in final {
            if ($2 != type) { if (type != "") print "    }"; type = $2; print "    public static final class " type " {" }
            print "        public static final " $1 " " $3 " = " final[$2 " " $3] ";"
        }
        END { if (type != "") print "    }"; print "}" }' $T/R.txt - > "$out/R.java"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=$APP
EOF
