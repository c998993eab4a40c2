#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AARs that Maven resolved (target/aars.txt) onto the class paths and links
# the app's resources with theirs through Debian's aapt, which writes R for the app and for every library package.
set -euo pipefail
target=$1 framework=$2
aars=$target/aars; gen=$target/generated-sources/r; assets=$target/merged-assets
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"
rm -rf "$assets"; cp -r src/main/assets "$assets" 2>/dev/null || mkdir -p "$assets"
res_args=(-S src/main/res) packages=() seen=()
IFS=: read -r -a list < "$target/aars.txt" || true
for aar in "${list[@]}"; do
  name=${aar#*/repository/}; dir=$aars/${name//\//_}
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
  # Robolectric's own test AARs go on the test class path only.
  case "$aar" in */androidx/test/*) out=$target/test-classes ;; *) out=$target/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ -d "$dir/assets" ] && cp -rn "$dir/assets/." "$assets/"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # An androidx AAR whose res/ is byte-identical to its support-library twin is linked once.
    sum=$(cd "$dir/res" && find . -type f | sort | xargs md5sum | md5sum | cut -d' ' -f1)
    case " ${seen[*]-} " in *" $sum "*) ;; *) seen+=("$sum"); res_args+=(-S "$dir/res") ;; esac
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.obvitor.storeapp' | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -A "$assets" -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
# The first commit holds the Manifest class that aapt writes for the app's own permission.
rm -f "$gen/com/obvitor/storeapp/Manifest.java"
