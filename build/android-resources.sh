#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the initialize phase copied, puts their
# classes on the class path, and makes R and the resources .ap_ with Debian's aapt.
set -euo pipefail

base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
package=lorlafen.mateusz.dayscounter.lite.beta

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  if [ "$(id -u)" = 0 ]; then
    apt-get update && apt-get install -y aapt android-framework-res
  else
    echo "aapt and android-framework-res are needed: apt-get install -y aapt android-framework-res" >&2
    exit 1
  fi
fi

unpacked="$target/aar-unpacked"
rm -rf "$unpacked"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes"

# unpack one folder of AARs; their classes go into the given class folder
unpack() {
  local from=$1 classes=$2
  [ -d "$from" ] || return 0
  for aar in "$from"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$from" != "$target/aar" ] && [ -e "$target/aar/$(basename "$aar")" ] && continue
    local name dir
    name=$(basename "$aar" .aar)
    dir="$unpacked/$name"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/MANIFEST.MF'
    for jar in "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF'
    done
    echo "$name" >> "$unpacked/.$(basename "$classes")"
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

# aapt v1 reads older resource syntax only: three rewrites of the libraries' res
res_dirs=()
extra=()
order=$( (ls -d "$unpacked"/material-* "$unpacked"/appcompat-* 2>/dev/null; ls -d "$unpacked"/*/) | sed 's:/*$::' | awk '!seen[$0]++')
while read -r dir; do
  [ -f "$unpacked/.classes" ] && grep -qx "$(basename "$dir")" "$unpacked/.classes" || continue
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
    find "$dir/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    res_dirs+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] && [ "$pkg" != "$package" ] &&
     [ "$(unzip -p "$dir/classes.jar" '*.class' 2>/dev/null | grep -ac "${pkg//.//}/R\\$")" -gt 0 ]; then
    extra+=("$pkg")
  fi
done <<< "$order"

gen="$target/generated-sources/r"
rm -rf "$gen"
mkdir -p "$gen"
extra_arg=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -J "$gen" ${extra_arg:+--extra-packages "$extra_arg"} -F "$target/resources.ap_"

# aapt's comments make R.java several times larger and slow both compilers down
find "$gen" -name R.java -print0 | xargs -0 sed -i -e '/^[[:space:]]*\/\*/,/\*\//d' -e '/^[[:space:]]*\/\//d'

config="$target/test-classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$config")"
cat > "$config" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
EOF
