#!/usr/bin/env bash
# Turns the AAR dependencies into what javac, aapt and Robolectric can read.
#   1. unzips each AAR copied to target/aar-files into target/aars/<name>/ (classes.jar, res/, ...);
#      build/aar-classpath.jar is a manifest-only jar whose Class-Path names those classes.jars
#      (made by `build/resources.sh classpath`, committed so Maven can resolve it before this runs);
#   2. copies the libraries' res/ with the rewrites Debian's aapt needs;
#   3. runs aapt over src/main/res and the libraries' res, writing target/app.ap_ and the
#      libraries' R classes (the app's own R.java is the first commit's, kept with its ids);
#   4. writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if [ "${1:-}" = classpath ]; then
  {
    printf 'Manifest-Version: 1.0\nClass-Path: ../target/aars/emoji2-1.2.0/libs/repackaged.jar\n'
    for f in $T/aar-files/*.aar; do printf '  ../target/aars/%s/classes.jar\n' "$(basename "$f" .aar)"; done
  } > $T/classpath.mf
  rm -f build/aar-classpath.jar
  jar cfm build/aar-classpath.jar $T/classpath.mf
  exit 0
fi

# nothing to do when the package is newer than everything it is made from
if [ -f $T/app.ap_ ] && [ -f $T/test-classes/com/android/tools/test_config.properties ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aar-files build/resources.sh -newer $T/app.ap_ -print -quit)" ]; then
  exit 0
fi
rm -rf $T/aars $T/lib-res $T/gen
mkdir -p $T/aars $T/lib-res $T/gen
packages=()
resdirs=()
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  unzip -q -o "$f" -d $T/aars/$n
  pkg=$(grep -o 'package="[^"]*"' $T/aars/$n/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  packages+=("$pkg")
  if [ -n "$(ls $T/aars/$n/res 2>/dev/null)" ]; then
    mkdir -p $T/lib-res/$n
    for d in $T/aars/$n/res/*/; do
      q=$(basename "$d")
      v=$(echo "$q" | grep -o -- '-v[0-9]*' | tr -d -- '-v' || true)
      if [ -n "$v" ] && [ "$v" -gt 29 ]; then continue; fi
      cp -r "$d" $T/lib-res/$n/
    done
    resdirs+=(-S $T/lib-res/$n)
  fi
done

# aapt2-only constructs in the libraries' values and layouts
find $T/lib-res -path '*/values*/*.xml' -print0 | xargs -0 perl -0pi -e '
  s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
  s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
  s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g;
  s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;'
find $T/lib-res -path '*/layout*/*.xml' -print0 | xargs -0 perl -pi -e 's/"\@id\//"\@+id\//g'

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.raltavex.tv$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I $FRAMEWORK -J $T/gen --extra-packages "$extra" -F $T/app.ap_
# the app keeps the first commit's R.java
rm -f $T/gen/com/raltavex/tv/R.java

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.raltavex.tv
EOF
