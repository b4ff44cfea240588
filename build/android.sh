#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources, from the project's root, with
# the build folder, target by default). maven-dependency-plugin copied the AARs to <build folder>/aar/{main,test}; this script puts their classes on the
# class path (unpacked into target/classes, or target/test-classes for the test ones), links src/main/res
# with the AARs' resources through Debian's aapt (R for the app and for each library package, since library
# classes read their own R) and tells Robolectric where the linked resources are (binary resource mode).
set -euo pipefail
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # $1: AAR file, $2: folder for its classes; prints the folder the AAR was unpacked to
  local dir=${1%.aar}
  rm -rf "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  echo "$dir"
}

res=() packages=()
for aar in $T/aar/main/*.aar; do
  dir=$(unpack "$aar" $T/classes)
  # the support library is there for GraphView's classes only; its resources are androidx.core's again
  [[ $aar == */com.android.support.* ]] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # what this older aapt can't read, written in its terms: ids declared with the <id> tag, a format given
    # again for a framework attribute, and an id used in a layout before the line that declares it
    sed -i 's|<id name=|<item type="id" name=|g; s|<attr format="[^"]*" name="android:|<attr name="android:|g' "$dir"/res/values/values.xml
    find "$dir"/res -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for aar in $T/aar/test/*.aar; do unpack "$aar" $T/test-classes >/dev/null; done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $T)/resources.ap_
android_custom_package=com.brinera.mobileinstaller
PROPS
