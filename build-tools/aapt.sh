#!/usr/bin/env bash
# Unpack the AARs that maven-dependency-plugin copied, make their res readable by Debian's aapt 1
# (framework-res of API 29), and link app res + all AAR res into one resource APK plus R.java files.
# usage: aapt.sh <basedir> <builddir> <app-package>
#   env AAPT_SANITIZE=0 skips the rewrites (to see aapt's raw errors)
set -euo pipefail
BASE=$1; BUILD=$2; APP_PKG=$3
FRAMEWORK=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
FW_API=${AAPT_FRAMEWORK_API:-29}
GEN=$BUILD/generated-sources/aapt
OUT=$BUILD/aapt
command -v aapt >/dev/null || { echo "aapt.sh: aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "aapt.sh: $FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$GEN" "$BUILD/aars" && mkdir -p "$GEN" "$OUT"
shopt -s nullglob

# 1. unpack each AAR into aars/<main|test>/<group.artifact-version>/
for scope in main test; do
  for a in "$BUILD/aars-packed/$scope"/*.aar; do
    d="$BUILD/aars/$scope/$(basename "$a" .aar)"
    mkdir -p "$d"
    if command -v unzip >/dev/null; then unzip -q -o "$a" -d "$d"; else (cd "$d" && jar xf "$a"); fi
  done
done

if [ "${AAPT_SANITIZE:-1}" != 0 ]; then
  # 2a. aapt2-era spellings in AAR values that aapt 1 rejects:
  #   <id name="x"/>                      -> <item type="id" name="x"/>      ("Found tag id where item is expected")
  #   <attr format="f" name="android:x"/> -> <attr name="android:x"/>        ("Attribute "android:x" has already been defined")
  #   <dimen name="x">30%</dimen>         -> <item type="dimen" format="fraction" ...> ("Fraction types not allowed")
  for f in "$BUILD"/aars/*/*/res/values*/*.xml; do
    sed -i -E -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
              -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
              -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
              -e 's#<dimen name="([^"]*)">(-?[0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' "$f"
  done
  # 2b. qualifier dirs above the framework's API (values-v31, color-v31, ...) name attrs/colors it lacks: drop them
  for r in "$BUILD"/aars/*/*/res/*-v[0-9]*; do
    v=$(basename "$r" | sed -E 's/.*-v([0-9]+)$/\1/')
    [[ $v =~ ^[0-9]+$ ]] && (( v > FW_API )) && rm -rf "$r"
  done
  # 2c. aapt 1 needs an id declared before "@id/x" is used; aapt2 allows forward references (material layouts)
  grep -rlE '"@id/' "$BUILD"/aars/*/*/res --include=*.xml | grep -v '/res/values' | xargs -r sed -i 's#"@id/#"@+id/#g' || true
  # 2d. aapt2 <macro name="m">value</macro> (material >= 1.7): inline @macro/m in that AAR's res, drop the macros
  for vx in "$BUILD"/aars/*/*/res/values/values.xml; do
    grep -q '<macro ' "$vx" || continue
    res=${vx%/values/values.xml}
    script=$(mktemp)
    sed -n -E 's%^ *<macro name="([^"]*)">([^<]*)</macro>.*%s#@macro/\1([^A-Za-z0-9_]|$)#\2\\1#g%p' "$vx" > "$script"
    sed -i -E '/^ *<macro name=.*<\/macro> *$/d' "$vx"
    grep -rl '@macro/' "$res" | xargs -r sed -i -E -f "$script"
    rm -f "$script"
  done
  # 2e. framework attrs newer than the aapt framework (android:lStar, API 31) inside <declare-styleable>:
  #     declare them as the library's own attr "android_X", so R.styleable.Foo_android_X still exists
  fw_attrs=$(mktemp)
  aapt dump resources "$FRAMEWORK" 2>/dev/null | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's#android:attr/##' | sort -u > "$fw_attrs"
  for a in $(cat /dev/null "$BUILD"/aars/*/*/res/values*/*.xml | grep -oE '<attr name="android:[A-Za-z0-9_]+"' \
             | sed -E 's/.*android:([A-Za-z0-9_]+)"/\1/' | sort -u | comm -23 - "$fw_attrs"); do
    echo "aapt.sh: android:$a is unknown to $(basename "$FRAMEWORK"): declared as attr android_$a"
    grep -rl "<attr name=\"android:$a\"" "$BUILD"/aars/*/*/res/values*/ | xargs -r sed -i -E \
      "s#<attr name=\"android:$a\" */>#<attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>#g"
  done
  rm -f "$fw_attrs"
fi

# 3. one aapt call: app res first (wins over libraries), then every AAR's res; R.java for the app and
#    for every library package that has symbols (R.txt), all with the same ids as the .ap_
args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$BUILD"/aars/*/*; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then pkgs+=("$pkg"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --custom-package "$APP_PKG" \
  ${extra:+--extra-packages "$extra"} \
  -F "$OUT/app.ap_"

# 4. the first commit's hand-written R classes (kept out of the build) name fixed ids, pinned by
#    res/values/public.xml: check that aapt gave each of them the same id
bad=0
while IFS= read -r HAND_R; do
  pkgdir=${HAND_R#$BASE/src/main/java/}; GEN_R="$GEN/$pkgdir"
  [ -f "$GEN_R" ] || continue
  while read -r cls name val; do
    want=$(awk -v c="$cls" -v n="$name" '
      /public static final class/ { cur=$5 }
      cur==c && $0 ~ ("int " n "=") { sub(/.*=/, ""); sub(/;.*/, ""); print; exit }' "$GEN_R")
    if [ -z "$want" ] || [ $((want)) -ne $((val)) ]; then
      echo "aapt.sh: R.$cls.$name is $val in $HAND_R but aapt gave ${want:-nothing}" >&2; bad=1
    fi
  done < <(awk '/static final class/ { for (i=1;i<=NF;i++) if ($i=="class") cur=$(i+1) }
                /public static int [A-Za-z_0-9]+ = [0-9]+;/ && cur != "attr" && cur != "styleable" { l=$0; sub(/.*static int */, "", l); split(l, kv, /[ =;]+/); print cur, kv[1], kv[2] }' "$HAND_R")
done < <(find "$BASE/src/main/java" -name R.java)
[ $bad -eq 0 ] || { echo "aapt.sh: fix res/values/public.xml" >&2; exit 1; }
echo "aapt.sh: linked $(( ${#args[@]} / 2 )) res dirs into $OUT/app.ap_; R classes for ${#pkgs[@]} library packages"
