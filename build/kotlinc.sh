#!/usr/bin/env bash
# Kotlin 1.7.22 via its embeddable compiler (kotlin-maven-plugin 1.7.22 runs the unshaded kotlin-compiler, and the
# kotlin-android-extensions plugin jar is built for the shaded one). 1.7.22 cannot read the zip64 android-all
# 15 jar (71,524 entries: "unresolved reference: os"), so android-all is unpacked to a directory once.
set -euo pipefail
BASEDIR=$1; TARGET=$2; IFS=, read -ra SOURCES <<<"$3"
AA_DIR=$TARGET/android-all-classes
CP=$(cat "$TARGET/compile-classpath.txt")
AA_JAR=$(tr ':' '\n' <<<"$CP" | grep '/android-all-' | head -1)
if [ ! -f "$AA_DIR/.done" ]; then
  rm -rf "$AA_DIR"; mkdir -p "$AA_DIR"
  unzip -qo "$AA_JAR" 'android/*' 'com/android/*' 'dalvik/*' 'java/*' 'javax/*' 'org/*' -d "$AA_DIR" || [ $? -eq 11 ]
  touch "$AA_DIR/.done"
fi
CP=$(tr ':' '\n' <<<"$CP" | grep -v '/android-all-' | grep -v '\.aar$' | paste -sd:)
# a folder in the list is a Kotlin root, but as a Java root it would give its Java files the wrong package: name them one by one
mapfile -t JAVA_FILES < <(find "${SOURCES[@]}" -name '*.java')
OUT=$TARGET/kotlin-classes
rm -rf "$OUT"; mkdir -p "$OUT"
java -cp "$TARGET/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -module-name likeme \
  -Xnullability-annotations=@android.annotation:ignore \
  -Xplugin="$TARGET/kotlin-plugins/kotlin-android-extensions.jar" \
  -P "plugin:org.jetbrains.kotlin.android:package=ru.quadaro.likeme" \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$BASEDIR/src/main/res" \
  -cp "$TARGET/classes:$AA_DIR:$CP" \
  -d "$OUT" \
  "${SOURCES[@]}" "${JAVA_FILES[@]}" "$TARGET/generated-sources/r"
cp -r "$OUT"/. "$TARGET/classes/"
