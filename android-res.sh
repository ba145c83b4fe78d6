#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AndroidX AARs (their classes into target/classes),
# links the app's and the AARs' resources with aapt into target/app.ap_ and compiles the R classes.
set -euo pipefail
rm -rf target/aar target/r
mkdir -p target/aar target/r target/classes
res=(-S src/main/res)
pkgs=()
for a in target/aars/*.aar; do
    d=target/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'; fi
    if [ -d "$d/res" ]; then
        # aapt 1 refuses <id name="x"/> in values files.
        find "$d/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/app.ap_
javac -d target/classes $(find target/r -name R.java)
