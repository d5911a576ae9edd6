#!/bin/bash
# Run by exec-maven-plugin in generate-sources (env: JAVA_HOME TARGET FRAMEWORK_RES).
#  1. unzip each AAR that maven-dependency-plugin copied to $TARGET/aar-files/{main,test}
#     into $TARGET/aars/<artifactId>/; the main AARs' classes.jar (+ libs/*.jar) are also
#     unzipped into target/classes, which is on every class path Maven builds.
#     (Test AARs, i.e. Robolectric's androidx.test:monitor, are used as classes.jar through
#     surefire's additionalClasspathElements.)
#  2. aapt (v1, Debian): app res + every AAR res -> R.java (app + library packages)
#     and target/resources.ap_ (resources.arsc, binary manifest, res/, assets/).
set -euo pipefail
cd "$(dirname "$0")/.."
JAR="$JAVA_HOME/bin/jar"
AARS="$TARGET/aars"
CLASSES="$TARGET/classes"
mkdir -p "$AARS" "$CLASSES"
STAMP="$CLASSES/META-INF/aar-classes.stamp"   # gone when target/classes was wiped

for kind in main test; do
  for aar in "$TARGET/aar-files/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$AARS/$name"
    if [ ! -f "$STAMP" ] || [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && "$JAR" xf "$aar")
      if [ $kind = main ]; then
        for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
          [ -f "$j" ] && (cd "$CLASSES" && "$JAR" xf "$j" && rm -f META-INF/MANIFEST.MF)
        done
      fi
      touch "$dir/.done"
    fi
  done
done
mkdir -p "$CLASSES/META-INF" && touch "$STAMP"

# Resource priority: first -S wins. App first, then libraries, dependents before their
# dependencies (design overrides appcompat), then any other AAR that has resources.
PRIORITY="com.android.support.design com.android.support.appcompat-v7 com.android.support.recyclerview-v7 com.android.support.cardview-v7 com.android.support.transition"
ORDERED=()
for n in $PRIORITY; do [ -d "$AARS/$n" ] && ORDERED+=("$n"); done
for d in "$AARS"/*/; do
  n=$(basename "$d"); [ -f "$TARGET/aar-files/main/$n.aar" ] || continue
  [[ " $PRIORITY " == *" $n "* ]] || ORDERED+=("$n")
done

RES_ARGS=(-S src/main/res)
EXTRA=()
for n in "${ORDERED[@]}"; do
  d="$AARS/$n"
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  # libraries whose code uses their own R class ship an R.txt: generate R for their package
  if [ -f "$d/R.txt" ]; then
    EXTRA+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ASSET_ARGS=()
[ -d src/main/assets ] && ASSET_ARGS=(-A src/main/assets)

R_DIR="$TARGET/generated-sources/r"
rm -rf "$R_DIR"; mkdir -p "$R_DIR"

set -x
aapt package -f -m \
  --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$(IFS=:; echo "${EXTRA[*]}")" \
  -J "$R_DIR" \
  --output-text-symbols "$TARGET" \
  -F "$TARGET/resources.ap_"
set +x

# An app that keeps a hand-written R class (ids pinned by res/values/public.xml) must not get
# aapt's R for its own package as well: drop it, keep the library packages' R.
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
APP_R="${APP_PKG//.//}/R.java"
if [ -f "src/main/java/$APP_R" ] || [ -f "src/main/kotlin/$APP_R" ]; then
  rm -f "$R_DIR/$APP_R"
fi
