#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): args are java.home and the JNI output folder.
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes), runs aapt for R.java and the resource package Robolectric reads,
# and builds the native library for this machine's processor.
set -euo pipefail
cd "$(dirname "$0")"
java_home=$1
jni_dir=$2
unpacked=target/aars-unpacked
mkdir -p "$unpacked" target/classes target/generated-sources/r "$jni_dir"

res_args=()
packages=()
for aar in target/aars/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "${unpacked:?}/$name"
  unzip -q -o "$aar" -d "$unpacked/$name"
  if [ -f "$unpacked/$name/classes.jar" ]; then
    unzip -q -o "$unpacked/$name/classes.jar" -d target/classes
  fi
  if [ -d "$unpacked/$name/res" ] && [ -n "$(ls -A "$unpacked/$name/res")" ]; then
    res_args+=(-S "$unpacked/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/$name/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_

gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$jni_dir/libLayoutRenderingComponent.so" src/main/jni/LayoutRenderingComponent.c
