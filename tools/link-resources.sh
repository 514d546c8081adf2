#!/usr/bin/env bash
# Build step (called by the pom in generate-sources): unpacks the androidx AARs that Maven copied to
# target/aars, puts their classes into target/classes, and links src/main/res with their resources
# and src/main/assets into target/resources.ap_ (the APK Robolectric reads). aapt's R classes for the
# androidx packages and the bundled Verve SDK (com.zenlebex) go to the sources; the app's own R
# classes are the given files, so aapt's R for the app is left out.
set -euo pipefail
target=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar
mkdir -p "$target/classes" "$unpacked"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    # Debian's aapt rejects <id name="x"/>; <item type="id" name="x"/> means the same.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
packages+=(com.zenlebex)
gen=$target/generated-r
rm -rf "$gen" && mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" -I "$framework" \
  --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
rm -f "$gen/com/cydero/wheeloffortune/R.java"
cp -r "$gen"/. "$target/src/"
