#!/bin/sh
# Generates R.java (the app's package, the project's other packages and every AAR package) and the
# binary resource apk with Debian's aapt (v1), then writes Robolectric's test_config.properties.
# usage: aapt-r.sh <android-libs target dir> <app target dir> <app package>   (run from the repository root)
set -e
AARS=$1; OUT=$2; PKG=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
python3 tools/fix-aar-res.py "$AARS/aar-res"
S=""
for d in "$AARS"/aar-res/*/res; do [ -d "$d" ] && S="$S -S $d"; done
# the project's own packages whose R the code reads
OWN=net.cydalio:net.cydalio.themes:net.cydalio.customViews:net.cydalio.compose:net.cydalio.dialog:net.cydalio.settings:net.cydalio.camera:net.cydalio.bim:net.cydalio.filestack:net.cydalio.qr:net.cydalio.hps:net.cydalio.utilsandroid:com.soldebex.pdf.tools:com.dralalin.android:com.facebook.common:com.google.android.play.corecommon
P=$(for m in "$AARS"/aars/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | paste -sd: -)
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
# the app's assets and every AAR's, merged as Android's build merges them (the app's win)
rm -rf "$OUT/merged-assets"; mkdir -p "$OUT/merged-assets"
for d in "$AARS"/aars/*/assets; do [ -d "$d" ] && cp -r "$d"/. "$OUT/merged-assets/"; done
cp -r src/main/assets/. "$OUT/merged-assets/"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A "$OUT/merged-assets" $S \
  --extra-packages "$OWN:$P" -I "$FRAMEWORK" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"
# androidx.core references R.styleable.ColorStateListItem_android_lStar; API-29 framework-res has no android:lStar,
# so that styleable entry was dropped: alias it to the library's own lStar index.
find "$OUT/generated-sources/r" -name R.java -exec sed -i \
  's/public static final int ColorStateListItem_lStar *= *\([0-9]*\);/&\n        public static final int ColorStateListItem_android_lStar=\1;/' {} +
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$OUT/merged-assets
android_custom_package=$PKG
PROPS
