#!/usr/bin/env bash
# Resource step of the build (generate-sources): puts the AARs' classes on the class paths, links
# src/main/res with the AARs' res through Debian's aapt against framework-res.apk, makes R for the
# app and every library package (R.id taken from R$id.java), and writes the resources apk and the
# test_config.properties that Robolectric reads.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
target=$PWD/target
app=com/belnoren/fiftyfiltrtwo
rm -rf "$target/aar-x" "$target/generated-res" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/generated-res/values" "$target/generated-sources/r" \
  "$target/classes" "$target/test-classes/com/android/tools"

res=() packages=()
for scope in main test; do
  [[ $scope == main ]] && out=$target/classes || out=$target/test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    [[ $scope == test && -e $target/aar/main/$name.aar ]] && continue
    dir=$target/aar-x/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [[ -e $jar ]]; then unzip -q -o "$jar" -d "$out"; fi
    done
    [[ $scope == test ]] && continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [[ -d $dir/res ]]; then
      # aapt1 knows only the long form of an id item.
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      res+=(-S "$dir/res")
    fi
  done
done

# Every id of R$id.java keeps its value in the resource table.
ids=src/main/java/$app/'R$id.java'
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  sed -n -e 's/^ *public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' \
    -e 's/^ *\([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' "$ids" |
    while read -r id value; do
      printf '  <item type="id" name="%s"/>\n  <public type="id" name="%s" id="0x%08x"/>\n' \
        "$id" "$id" "$value"
    done
  echo '</resources>'
} >"$target/generated-res/values/ids.xml"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$target/generated-res" "${res[@]}" -I "$framework" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

# The compiled R.id is R$id.java's class, static block included.
r=$target/generated-sources/r/$app/R.java
body=$(sed -n '/^public final class R\$id {/,/^}/p' "$ids" | sed '1d;$d')
awk -v body="$body" '
  /^    public static final class id \{/ { print; print body; skip = 1; next }
  skip && /^    \}/ { skip = 0 }
  !skip { print }' "$r" >"$r.new"
mv "$r.new" "$r"

cat >"$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.belnoren.fiftyfiltrtwo
EOF
