#!/usr/bin/env bash
# Runs aapt 1 over the app's res and the AARs' res: R.java for com.calranix and the libraries, the resources apk,
# and Robolectric's test_config.properties pointing at them.
# Usage: aapt.sh <project root> <app target dir>
set -euo pipefail
root="$1"; t="$2"
aars="$root/build/aars/target/aar"
work="$t/aar-res"; gen="$t/generated-sources/r"
rm -rf "$work" "$gen"; mkdir -p "$work" "$gen" "$t/test-classes/com/android/tools"
args=(); pkgs=()
for d in "$aars"/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$work/$n"
  # aapt 1 reads neither <id name=""/> nor a format on android: attrs inside styleables
  find "$work/$n" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
  if [ -s "$d/R.txt" ]; then
    mkdir -p "$work/$n/values"
    { echo '<resources>'; awk '$2=="id"{print "<item type=\"id\" name=\""$3"\"/>"}' "$d/R.txt"; echo '</resources>'; } > "$work/$n/values/aar_ids.xml"
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  args+=(-S "$work/$n")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$root/src/main/res" "${args[@]}" \
  -J "$gen" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.calranix
PROPS
