#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, res/ for aapt),
# then packages src/main's manifest, res and assets with Debian's aapt into the resource table
# that Robolectric loads, and generates R for the app package and every extra package.
set -e
T="$1"; P="$(pwd)"
APP=com.ixtenix.gingersbirthdayfree
EXTRA=com.ixtenix.gamewall:com.ixtenix.promo.news:com.ixtenix.talkingfriends:com.ixtenix.talkingfriends.bradedex:com.bradedex.mao.billing:com.bradedex.mao.inventory:com.quanorix.android.game.sdk.css
RES=(-S "$P/src/main/res")
mkdir -p "$T/classes" "$T/generated-sources/r"
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  d="${aar%.aar}"; rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    EXTRA="$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
ASSETS=(); [ -d "$P/src/main/assets" ] && ASSETS=(-A "$P/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$P/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --custom-package $APP --extra-packages "$EXTRA" -F "$T/resources.ap_"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_merged_assets=$P/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP
PROPS
