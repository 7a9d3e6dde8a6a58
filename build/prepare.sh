#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml):
#  1. stages the compile set: src/main/java less the files named in build/excluded.txt;
#  2. unpacks each AAR that Maven copied to target/aars (classes.jar and libs/*.jar into
#     target/aar-classes, copied on to target/classes; res/ kept for aapt);
#  3. makes R.java with Debian's aapt for the manifest's package, every package in
#     build/r-packages.txt and every AAR's package, and links the resource package
#     (target/resources.ap_) that Robolectric loads through test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$root/target}
framework=${2:-/usr/share/android-framework-res/framework-res.apk}

# 1. the compile set
staging=$target/staging
rm -rf "$staging"
mkdir -p "$staging"
cp -r "$root/src/main/java/." "$staging/"
while read -r f; do case "$f" in ""|\#*) ;; *) rm -f "$staging/${f%%[[:space:]]*}";; esac; done < "$root/build/excluded.txt"

# 2. the AARs
aars=$target/aar
mkdir -p "$aars" "$target/aar-classes" "$target/classes"
for a in "$target"/aars/*.aar; do
  [ -e "$a" ] || continue
  name=$(basename "$a" .aar)
  dir=$aars/$name
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$a" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d "$target/aar-classes" 2>/dev/null || true
    done
    # aapt 1 refuses a format given again to a framework attribute inside declare-styleable
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} + 2>/dev/null || true
    touch "$dir/.unpacked"
  fi
done

# Maven compiles against its output folder: the AAR classes go there too
cp -r "$target/aar-classes/." "$target/classes/"

# 3. R and the resource package
pkgs=$(sed -e "/^#/d" -e "/^$/d" "$root/build/r-packages.txt" | tr "\n" ":")
resargs=(-S "$root/src/main/res")
for dir in "$aars"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs$p:"
  [ -d "$dir/res" ] && resargs+=(-S "$dir/res")
done
gen=$target/generated-sources/r
rm -rf "$gen.new"; mkdir -p "$gen.new"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen.new" -M "$root/src/main/AndroidManifest.xml" \
  "${resargs[@]}" "${assets[@]}" -I "$framework" --extra-packages "${pkgs%:}" -F "$target/resources.ap_"
rm -rf "$gen"; mv "$gen.new" "$gen"

# Robolectric finds the resource package through this file on the test class path
conf=$target/res-classes/com/android/tools
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
PROPS
