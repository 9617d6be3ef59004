#!/usr/bin/env bash
# Build step that Maven runs (exec-maven-plugin, generate-sources) after copy-dependencies has put the
# AARs into target/aar/main and target/aar/test: puts each AAR's classes on the class path
# (target/classes or target/test-classes), then compiles src/main/res with the AARs' resources into
# target/resources.ap_ and writes R for the app and for each library package.
set -e
cd "$(dirname "$0")/target"
res=() packages=()
for scope in main test; do
    classes=classes; [ $scope = test ] && classes=test-classes
    mkdir -p $classes
    for aar in aar/$scope/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "../$(basename "$aar")")
        if [ -f "$dir/classes.jar" ]; then (cd $classes && jar xf "../$dir/classes.jar"); fi
        [ $scope = main ] || continue
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    done
done
rm -rf generated-sources/r && mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
