#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml). Needs: aapt2 (Debian's package aapt), unzip, python3, the JDK's jar.
#  1. AARs that maven-dependency-plugin copied to target/aar/<scope>/*.aar are unpacked;
#     their classes.jar (and libs/*.jar) go into target/classes (test scope: target/test-classes),
#     which is on the class path of kotlinc, javac and surefire.
#  2. the files that sources.list names are copied from src/main/java into target/src, the build's source root.
#  3. aapt2 compiles src/main/res (+ the res/ of every AAR, as fixres.py leaves them) and links them
#     into target/resources.ap_ and writes R.java for the app package (+ every AAR package)
#     into target/generated-sources/r.
set -euo pipefail
target=${1:?target dir}; manifest=${2:?manifest}; res=${3:?res dir}; framework=${4:?framework res: apk, or dir with resources.arsc}
app_pkgs=${5:?R packages of the app, colon-separated}
aar_res=true
here=$(cd "$(dirname "$0")" && pwd)
python3 "$here/select-sources.py" "$here/../sources.list" "$here/../src/main/java" "$target/src"
rdir=$target/generated-sources/r
rm -rf "$rdir"; mkdir -p "$target/classes" "$target/test-classes" "$rdir"

if [ -d "$framework" ]; then   # resources.arsc + AndroidManifest.xml unpacked from android-all: zip them for aapt -I
  (cd "$framework" && jar cfM "$target/framework-res.apk" resources.arsc AndroidManifest.xml)
  framework=$target/framework-res.apk
fi

resdirs=(); pkgs=()
for scopedir in "$target"/aar/*/; do
  scope=$(basename "$scopedir")
  case $scope in test) out=$target/test-classes ;; *) out=$target/classes ;; esac
  for aar in "$scopedir"*.aar; do
    [ -e "$aar" ] || continue
    x=${aar%.aar}
    rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$out"
    done
    if [ "$aar_res" = true ] && [ "$scope" != test ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
      [ -d "$x/res" ] && resdirs+=("$x/res")
    fi
  done
done

rm -rf "$target"/classes/META-INF/MANIFEST.MF "$target"/classes/module-info.class "$target"/classes/META-INF/versions \
       "$target"/test-classes/META-INF/MANIFEST.MF "$target"/test-classes/module-info.class "$target"/test-classes/META-INF/versions
# test AARs (androidx.test:monitor) carry Kotlin 2 .kotlin_module files that kotlinc 1.7 cannot read
rm -f "$target"/test-classes/META-INF/*.kotlin_module

overlays=(); extra=()
rm -rf "$target/aapt2"; mkdir -p "$target/aapt2"
if [ ${#resdirs[@]} -gt 0 ]; then
  python3 "$here/fixres.py" "$target/aar-res" "${resdirs[@]}"
  for d in "$target"/aar-res/*; do
    aapt2 compile --dir "$d" -o "$target/aapt2/aar-$(basename "$d").zip"
    overlays+=(-R "$target/aapt2/aar-$(basename "$d").zip")
  done
fi
# The app's resources come last, so they override the AARs' own.
aapt2 compile --dir "$res" -o "$target/aapt2/app.zip"
pkgs+=(${app_pkgs//:/ })
extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
aapt2 link --auto-add-overlay --no-version-vectors \
  --manifest "$manifest" "${overlays[@]}" -R "$target/aapt2/app.zip" -A "$(dirname "$manifest")/assets" -I "$framework" \
  --java "$rdir" -o "$target/resources.ap_" "${extra[@]}"
# Compile the R classes (app + one per AAR package) straight into target/classes: kotlinc and javac then see
# them as binaries, and no extra source root (build-helper-maven-plugin) is needed.
find "$rdir" -name R.java > "$target/r-sources.txt"
javac -nowarn --release 8 -encoding UTF-8 -d "$target/classes" @"$target/r-sources.txt"
