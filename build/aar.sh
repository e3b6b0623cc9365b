#!/usr/bin/env bash
# Build step: unpacks the AARs that Maven copied to target/aar (classes onto the class path, res to aapt),
# runs Debian's aapt v1 to make R (final ids) and the resource APK for Robolectric, and makes the
# server replacement's TLS keystore (one certificate naming every https host the app calls).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar-classes $t/aar-x $t/generated-sources/r
res=()
pkgs=()
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    case "$name" in cn.bingoogolapple.bga-banner-*) aar=$t/aar-jetified/bga-banner.aar ;; esac
    x=$t/aar-x/$name
    if [ ! -f "$x/.done" ]; then
        rm -rf "$x" && mkdir -p "$x"
        unzip -qo "$aar" -d "$x"
        for jar in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $t/aar-classes -x 'META-INF/*'
        done
        # aapt v1 can't read <id name="x"/>
        if [ -d "$x/res" ]; then
            find "$x/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        fi
        touch "$x/.done"
    fi
    [ -d "$x/res" ] && res+=(-S "$x/res")
    if [ -s "$x/R.txt" ]; then
        pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
done
cp -ru $t/aar-classes/. $t/classes/
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
if [ ! -f $t/appserver.jks ]; then
    san=$(grep -v '^#' build/hosts | awk '{printf "%sdns:%s", (NR>1?",":""), $2}')
    keytool -genkeypair -alias appserver -keyalg RSA -keysize 2048 -validity 3650 -dname CN=appserver \
        -ext "SAN=$san" -keystore $t/appserver.jks -storepass changeit -keypass changeit >/dev/null 2>&1
fi
