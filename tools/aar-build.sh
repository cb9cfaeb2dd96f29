#!/bin/sh
# Unpacks the AARs that copy-dependencies fetched, puts their classes on the class path (the build's classes
# folder), makes their resources readable by Debian's aapt v1, and generates every R class plus the resources
# apk that Robolectric reads.  Args: <project dir> <build dir> <framework-res.apk> <app package>
set -e
base=$1; out=$2; fw=$3; pkg=$4
tools=$base/tools
rm -rf "$out/aars" "$out/generated-sources/r"
mkdir -p "$out/aars" "$out/classes" "$out/generated-sources/r" "$out/assets"
extra=com.zenrenor.service.hcardio.esus:com.zenrenor.common
resdirs=""
for aar in "$out"/aar-files/*.aar; do
  d="$out/aars/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qq -o "$jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    perl "$tools/aapt1-fix-res.pl" "$d/res"
    resdirs="$resdirs -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && extra="$extra:$p"
  fi
done
assets=""
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$out/assets/"; assets="-A $base/src/main/assets"; fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" $resdirs $assets \
  -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
find "$out/generated-sources/r" -name R.java -exec perl "$tools/aapt1-fix-r.pl" {} +
