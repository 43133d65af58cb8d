#!/usr/bin/env bash
# Puts the AndroidX AARs on the class path and packages the resources with Debian's aapt (aapt1):
# each AAR's classes go to target/classes (test-only AARs to target/test-classes), its res joins the
# app's res in target/app.ap_ (which Robolectric reads), and aapt writes the AARs' R classes.
# Runs from Maven's generate-sources phase after dependency:build-classpath listed the AARs.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
GEN=$T/generated-sources/aapt
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$GEN" "$T/app.ap_"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$GEN"
RES=()
PKGS=()

unpack() { # unpack AAR DEST_CLASSES
    local dir="$T/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt1 rejects <id name="x"/> in values; the item form means the same.
        find "$dir/res" -path '*values*' -name '*.xml' -exec \
            sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
        RES+=(-S "$dir/res")
    fi
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}

for aar in $(tr ':' ' ' < "$T/aars-main.txt"); do unpack "$aar" "$T/classes"; done
for aar in $(tr ':' ' ' < "$T/aars-test.txt"); do unpack "$aar" "$T/test-classes"; done

# Debian's framework-res.apk is API 29; androidx.core needs android:lStar (API 31) at the id
# android-all 15 gives it, so a tiny extra framework package supplies it.
LSTAR=$T/lstar
mkdir -p "$LSTAR/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$LSTAR/AndroidManifest.xml"
cat > "$LSTAR/res/values/lstar.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$LSTAR/AndroidManifest.xml" -S "$LSTAR/res" -I "$FRAMEWORK" -F "$LSTAR.apk"

aapt package -f -m -J "$GEN" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" --auto-add-overlay --no-version-vectors \
    -I "$LSTAR.apk" -I "$FRAMEWORK" -F "$T/app.ap_" 2>&1 | grep -v 'beyond type entryCount' || true
test -f "$T/app.ap_"
# The app's own R.java is hand-written in src/main/java with the same ids (res/values/public.xml).
rm -f "$GEN/com/lanrotra/launcher/R.java"
