#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project root, after
# maven-dependency-plugin copied the AAR dependencies to target/aar-files/{main,test}/.
#  1. unzip each main AAR to target/aar/<groupId.artifactId-version>/ and its classes.jar
#     (+ libs/*.jar) into target/classes; test-scope AARs (androidx.test:monitor, which
#     Robolectric needs) go into target/test-classes. javac and surefire then see them.
#  2. aapt (Debian package "aapt", v1) compiles src/main/res (+ src/main/assets) + every AAR's res/ against the
#     API-29 framework-res.apk into target/resources.ap_, and writes R.java for the app package
#     and for every library package (--extra-packages) to target/generated-sources/r.
#  3. writes Robolectric's build-system file com/android/tools/test_config.properties.
set -euo pipefail
pkg=${1:?usage: android-res.sh <app package>}
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] ||
  { echo "need Debian packages: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
root=$PWD; t=$root/target; aar=$t/aar

rm -rf "$aar"; mkdir -p "$aar" "$t/classes" "$t/test-classes"
for f in "$t"/aar-files/main/*.aar; do
  d=$aar/$(basename "$f" .aar)
  unzip -qqo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$t/classes"
  done
done
for f in "$t"/aar-files/test/*.aar; do
  [ -f "$f" ] || continue
  unzip -p "$f" classes.jar > "$t/tmp-classes.jar"
  unzip -qqo "$t/tmp-classes.jar" -d "$t/test-classes"
done
rm -f "$t/tmp-classes.jar"

# aapt v1 can't read three aapt2-era idioms found in these AARs (the rewrites keep the meaning):
#   <id name="x"/>                                   -> <item type="id" name="x"/>  (lifecycle, savedstate)
#   <attr format="dimension" name="android:translationX"/> -> drop the format     (constraintlayout 2.1)
#   a layout refers to an id declared further down: "@id/x" -> "@+id/x"          (material)
find "$aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' {} +
find "$aar" -path '*/res/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +

res=(-S src/main/res); libpkgs=()
for d in "$aar"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  # an R class for each library whose code has R references (non-empty R.txt)
  [ -s "$d/R.txt" ] && libpkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$fw" "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${libpkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS
