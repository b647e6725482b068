#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aar-files and compiles the app's and the
# libraries' resources with Debian's aapt: R classes go to target/generated-sources/r, the resource
# apk (read by Robolectric) to target/resources.ap_. Called by the pom (maven-antrun-plugin).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r"
for aar in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$aar" .aar)"
  mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
done
# constraintlayout redefines framework attributes with a format, which aapt v1 refuses.
find "$T"/aars/*constraintlayout* -name 'values*.xml' -path '*/res/*' \
  -exec sed -i -E 's/<attr format="[^"]*" (name="android:[A-Za-z]+")/<attr \1/g' {} +
res=(-S src/main/res)
pkgs=(com.google.android.ads.nativetemplates)
for d in "$T"/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ "$p" != androidx.cardview ] && pkgs+=("$p")   # androidx.cardview.R is in the sources
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
