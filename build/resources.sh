#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class path, res for aapt),
# pins the ids of src/main/java/com/garvinor/smartservices/R.java in res/values/public.xml,
# runs aapt2 over the app's and the AARs' resources, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" && mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
packages=(com.calnevia.live com.fenvabex.mfl com.fenvabex.mdr)
resdirs=()
unpack() { # aar, classes dir
  local d="$T/aar-x/$(basename "$1" .aar)"
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" || true; done
  echo "$d"
}
for aar in "$T"/aar/main/*.aar; do
  d=$(unpack "$aar" "$T/classes")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # this aapt rejects <id name="x"/> and formats given to android: attributes in values files, and forward @id/ references
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[^>]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"[^>]*></id>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
    resdirs+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes" >/dev/null
done
java build/PublicXml.java src/main/java/com/garvinor/smartservices/R.java src/main/res > src/main/res/values/public.xml.new
if ! cmp -s src/main/res/values/public.xml.new src/main/res/values/public.xml; then mv src/main/res/values/public.xml.new src/main/res/values/public.xml; else rm src/main/res/values/public.xml.new; fi
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
# aapt2, as aapt (v1) wants attr as the first type, and R.java has anim there; this aapt2 predates <queries> (API 30), so manifest checks only warn
rm -rf "$T/flat" "$T/resources.ap_" && mkdir -p "$T/flat" && flats=()
for d in "${resdirs[@]}" src/main/res; do
  [ "$d" = -S ] && continue
  aapt2 compile --dir "$d" -o "$T/flat/${#flats[@]}.zip" && flats+=(-R "$T/flat/${#flats[@]}.zip")
done
aapt2 link --auto-add-overlay --non-final-ids --warn-manifest-validation --manifest src/main/AndroidManifest.xml "${flats[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -o "$T/resources.ap_" --java "$T/generated-sources/r" --extra-packages "$extra" 2>&1 | grep -v "warn: generated id" >&2 || true
[ -f "$T/resources.ap_" ]
rm -f "$T/generated-sources/r/com/garvinor/smartservices/R.java" # the project's own R.java is the one that compiles
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.garvinor.smartservices
P
