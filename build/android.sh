#!/usr/bin/env bash
# Android part of the Maven build (called by maven-antrun-plugin in generate-sources):
# unpacks the AARs, stages the sources that compile, makes R and the resource package with
# Debian's aapt, and points Robolectric at them. $1 = the build directory, $2 = the list of
# sources left out (build/excluded-sources.txt).
set -euo pipefail
out="$1"
excludes="$2"
base=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/aar" "$out/generated-sources/r"

# AARs: classes.jar (and libs/*.jar) into the class folders, res kept apart for aapt
unpack() { # $1 = aar, $2 = class folder, $3 = folder of unpacked AARs
  local name dir
  name=$(basename "$1" .aar); dir="$3/$name"
  [ -f "$dir/.done" ] && [ "$dir/.done" -nt "$1" ] && return
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 1 ]; }
  done
  touch "$dir/.done"
}
for aar in "$out"/aars/*.aar; do unpack "$aar" "$out/classes" "$out/aar"; done
for aar in "$out"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$out/test-classes" "$out/test-aar"; done

# the sources that compile: all of src/main/java but those the excludes list names
staged="$out/included-sources"
mkdir -p "$staged"
( cd src/main/java && find . -name '*.java' | sed 's|^\./||' | sort ) > "$out/all-sources.txt"
grep -v '^\s*\(#.*\)\?$' "$excludes" | sort > "$out/excluded.txt" || true
comm -23 "$out/all-sources.txt" "$out/excluded.txt" > "$out/included.txt"
( cd "$staged" && find . -name '*.java' | sed 's|^\./||' | sort ) | comm -23 - "$out/included.txt" |
  while IFS= read -r f; do rm -f "$staged/$f"; done
while IFS= read -r f; do
  if [ ! -f "$staged/$f" ] || [ "src/main/java/$f" -nt "$staged/$f" ]; then
    mkdir -p "$(dirname "$staged/$f")"; cp -p "src/main/java/$f" "$staged/$f"
  fi
done < "$out/included.txt"

# R and the resource package: the app's res first, then each AAR's
args=(-S src/main/res); pkgs=()
for dir in "$out"/aar/*/; do
  [ -f "$dir/.done" ] || continue
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && pkgs+=("$pkg")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

# the back end's TLS key (stubs/server), made once; tests and the start trust it through javax.net.ssl.trustStore
[ -f "$out/backend.p12" ] || keytool -genkeypair -keystore "$out/backend.p12" -storetype PKCS12 -storepass changeit \
  -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 -ext san=ip:127.0.0.1 -noprompt

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.renrelio.hybrid
EOF
