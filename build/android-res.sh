#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res as aapt overlays), runs Debian's aapt v1
# over the app's res and theirs to make R and resources.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
and="$t/android"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/generated-test-resources/robolectric/com/android/tools"
digest() { md5sum | cut -d' ' -f1; }
# The AARs are unpacked again only when the dependency lists or this script change, and aapt runs again only
# when the resources, manifest or assets change too, so that an unchanged build recompiles nothing.
aar_stamp=$(cat "$t/aar/main-aars.txt" "$t/aar/test-aars.txt" "$0" | digest)
res_stamp=$( { echo "$aar_stamp"; find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" \
  -type f -print0 2>/dev/null | sort -z | xargs -0 md5sum; } | digest)
if [ "$(cat "$and/res.stamp" 2>/dev/null)" = "$res_stamp" ] && [ -d "$t/generated-sources/r" ] && [ -d "$t/classes/androidx" ]; then
  exit 0
fi

extract() { # zip, file-or-pattern, dest dir
  if command -v unzip >/dev/null; then unzip -qo "$1" "$2" -d "$3" 2>/dev/null || true
  else (cd "$3" && jar xf "$1" "$2" 2>/dev/null || true); fi
}

read_list() { local s=""; [ -f "$1" ] && IFS= read -r s < "$1" || true; tr ':' '\n' <<< "$s" | grep . || true; }

packages=()
resdirs=()
n=0
unpack() { # aar, classes dest
  local aar=$1 dest=$2 name d
  n=$((n + 1))
  name=$(printf '%03d_%s' "$n" "$(basename "$aar" .aar)")
  d="$and/aars/$name"
  mkdir -p "$d"
  extract "$aar" '*' "$d"
  if [ -f "$d/classes.jar" ]; then (cd "$dest" && extract "$d/classes.jar" '*' "$dest"); fi
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" '*' "$dest"; done
  [ "$dest" = "$t/classes" ] || return 0
  local pkg
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && { [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; }; then packages+=("$pkg"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    local r="$and/libres/$name"
    cp -r "$d/res" "$r"
    # aapt v1 rewrites: <id name>, attr formats on android: attrs, forward @id refs, fractions in dimen
    find "$r" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
      -e 's|<attr format="[^"]*" \(name="android:[^"]*"\)|<attr \1|g' \
      -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' {} +
    find "$r" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
    resdirs+=(-S "$r")
  fi
}

if [ "$(cat "$and/aars.stamp" 2>/dev/null)" != "$aar_stamp" ] || [ ! -d "$t/classes/androidx" ]; then
  rm -rf "$and"
  mkdir -p "$and/aars" "$and/libres" "$and/assets" "$t/classes" "$t/test-classes"
  while IFS= read -r aar; do unpack "$aar" "$t/classes"; done < <(read_list "$t/aar/main-aars.txt")
  while IFS= read -r aar; do unpack "$aar" "$t/test-classes"; done \
    < <(read_list "$t/aar/test-aars.txt" | grep -vxF -f <(read_list "$t/aar/main-aars.txt"))
  printf '%s\n' "${packages[@]}" > "$and/packages.txt"
  printf '%s\n' "${resdirs[@]}" > "$and/resdirs.txt"
  echo "$aar_stamp" > "$and/aars.stamp"
fi
mapfile -t packages < "$and/packages.txt"
mapfile -t resdirs < "$and/resdirs.txt"
rm -rf "$and/assets" "$t/generated-sources/r"
mkdir -p "$and/assets" "$t/generated-sources/r"
for d in "$and"/aars/*/assets; do [ -d "$d" ] && cp -r "$d/." "$and/assets/"; done

[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$and/assets/"
cp "$base/src/main/AndroidManifest.xml" "$and/AndroidManifest.xml"

extra=$(IFS=:; echo "${packages[*]}")
set +e
aapt package -f -m --auto-add-overlay \
  -M "$and/AndroidManifest.xml" \
  -I "$framework" \
  -S "$base/src/main/res" "${resdirs[@]}" \
  -A "$and/assets" \
  -J "$t/generated-sources/r" \
  --extra-packages "$extra" \
  --min-sdk-version 21 \
  --output-text-symbols "$and" \
  -F "$and/resources.ap_" > "$and/aapt.log" 2>&1
rc=$?
set -e
if [ $rc -ne 0 ]; then
  grep -v 'ResourceType' "$and/aapt.log" >&2 || true
  exit 1
fi

echo "$res_stamp" > "$and/res.stamp"
cat > "$t/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$and/AndroidManifest.xml
android_resource_apk=$and/resources.ap_
android_merged_assets=$and/assets
android_custom_package=com.zensarel.fmradiostations
EOF
