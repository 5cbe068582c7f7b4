#!/bin/bash
# Coursier (class path $1) fetches the Compose plugin and the androidx AARs, which Maven can't resolve.
set -e
mkdir -p target/classes
cd target
rm -rf x gen
mkdir x gen
fetch() { java -cp "$1" coursier.cli.Coursier fetch -q -A aar,jar --reconciliation '*:*:relaxed' ${@:2}; }
cp $(fetch "$1" --intransitive org.jetbrains.kotlin:kotlin-compose-compiler-plugin-embeddable:2.2.21) compose.jar
for f in $(fetch "$1" androidx.activity:activity-compose:1.13.0 androidx.compose.material3:material3-android:1.4.0 \
    androidx.compose.ui:ui-test-android:1.12.1); do
  d=x/${f##*/}
  unzip -qo $f -d $d
  unzip -qo $([ -f $d/classes.jar ] && echo $d/classes.jar || echo $f) -d classes
  [ -d $d/res ] && S="$S -S $d/res" P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)
done
# Services of one name are merged; Android 10's aapt lacks <id name=""/> and android:lStar.
for s in x/*/META-INF/services/*; do cat x/*/META-INF/services/${s##*/} > classes/META-INF/services/${s##*/}; done
sed -i 's/<id name=/<item type="id" name=/; /android:lStar/d' x/*/res/values*/*.xml
aapt package -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml $S -J gen -F res.apk \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:}
javac -d classes $(find gen -name R.java ! -path '*privetra*')
