#!/usr/bin/env bash
# Builds the resources with Debian's aapt: unpacks the AARs, puts their classes on the class path,
# links src/main/res with the libraries' res into target/app-res.apk (read by Robolectric) and
# writes com.melmemex.xwtjz.R plus one small R per library package (and com.prisavia.qysjui.R).
# Usage: aapt.sh BASEDIR TARGETDIR APP_PACKAGE [aar-name-prefix ...]  (prefixes: resource priority, highest first)
set -euo pipefail
base=$1; target=$2; app_pkg=$3; shift 3
aars=$target/aar; gen=$target/generated-sources/aapt; sym=$target/aapt
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$aars" "$gen" "$sym" "$target/classes" "$target/test-aar-classes"

# 0. unpack each AAR once
unpack() { # file dest
  local f=$1 d=$2
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; touch "$d"; fi
}
for f in "$target"/aar-files/*.aar; do unpack "$f" "$aars/$(basename "$f" .aar)"; done
for f in "$target"/aar-files-test/*.aar; do
  d=$target/aar-test/$(basename "$f" .aar); unpack "$f" "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/test-aar-classes" -x 'META-INF/*' >/dev/null
done

# 1. aapt2-era syntax in AAR res that aapt 1 does not read (idempotent)
find "$aars" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
find "$aars" -path '*/res/*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

# 2. library classes onto the compile and test class path
stamp=$target/classes/.aar-classes
if [ ! -f "$stamp" ] || [ -n "$(find "$aars" -maxdepth 1 -newer "$stamp" -print -quit)" ]; then
  for j in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$target/classes" -x 'META-INF/*' >/dev/null
  done
  touch "$stamp"
fi

# 3. link: app res first, then the prioritised libraries, then the rest
S=(-S "$base/src/main/res"); A=(); seen=" "
add_lib() { local d=$1
  case "$seen" in *" $d "*) return;; esac; seen="$seen$d "
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -d "$d/assets" ] && A+=(-A "$d/assets")
  return 0
}
for p in "$@"; do for d in "$aars/$p"*; do [ -d "$d" ] && add_lib "$d"; done; done
for d in "$aars"/*; do add_lib "$d"; done
[ -d "$base/src/main/assets" ] && A=(-A "$base/src/main/assets" "${A[@]}")
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${S[@]}" "${A[@]}" \
  -J "$gen" --output-text-symbols "$sym" -F "$target/app-res.apk"

# 4. one R per library package with only its own symbols, ids from the app's R.txt
write_r() { # package, symbol list on stdin
  local p=$1 out=$gen/$(echo "$1" | tr . /)/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$p" '
    FNR==NR { want[$2 " " $3]=1; next }  !(($2 " " $3) in want) { next }
    { t=$2; n=$3; if ($1=="int[]") { v=$0; sub(/^[^{]*/,"",v); l="    public static final int[] " n " = " v ";" }
      else l="    public static final int " n " = " $4 ";"
      if (!(t in seen)) { seen[t]=1; o[++k]=t }  body[t]=body[t] l "\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (i=1;i<=k;i++) printf "  public static final class %s {\n%s  }\n", o[i], body[o[i]]; print "}" }' - "$sym/R.txt" > "$out"
}
declare -A pkgs=()
for d in "$aars"/*; do
  [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs[$p]="${pkgs[$p]:-} $d/R.txt"
done
for p in "${!pkgs[@]}"; do cat ${pkgs[$p]} | write_r "$p"; done
echo "int layout qysj_banner_item_image 0" | write_r com.prisavia.qysjui
