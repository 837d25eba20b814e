#!/usr/bin/env bash
# Makes R (target/generated-sources/r) and the resource package (target/player.ap_) with Debian's aapt
# from src/main/res and the res of each AAR that Maven copied to target/aar, and puts each AAR's classes
# in target/classes, since Maven puts no AAR on a class path.
set -e
cd target
mkdir -p classes generated-sources/r
args=() packages=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
    [ -f "$dir/res/values/values.xml" ] && sed -i 's/<id name=/<item type="id" name=/g' "$dir/res/values/values.xml"
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F player.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
