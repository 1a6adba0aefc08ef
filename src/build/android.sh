#!/usr/bin/env bash
# Android build steps Maven has no plugin for, run from the project root in generate-sources:
# unpack the aars' classes, make the asset databases from their SQL, link the resources with
# aapt2 under the ids of the committed R.java, and point Robolectric at the result.
set -euo pipefail
shopt -s nullglob
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-assets $T/aars/test

for aar in $T/aars/*.aar; do
  unzip -p "$aar" classes.jar > $T/aars/classes.jar
  unzip -qo $T/aars/classes.jar -d $T/classes
done
unzip -p $T/aars/test/monitor-*.aar classes.jar > $T/aars/test/monitor.jar

for sql in src/main/sql/*.sql; do
  db=$T/generated-assets/$(basename "$sql" .sql)
  rm -f "$db"
  sqlite3 "$db" < "$sql"
done

awk '/public static final class/{t=$5} /public static final int [A-Za-z_0-9]+ = 0x/{print "pad.med.lite:" t "/" $5 " = " substr($7,1,10)}' \
  src/main/java/pad/med/lite/R.java > $T/stable-ids.txt
rm -rf $T/res.zip
aapt2 compile --dir src/main/res -o $T/res.zip
[ -d src/main/assets ] && cp -r src/main/assets/. $T/generated-assets/
aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --stable-ids $T/stable-ids.txt -A $T/generated-assets $T/res.zip

echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
