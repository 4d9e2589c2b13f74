#!/bin/sh
# Unpacks the support AARs (classes into target/classes, res for aapt), runs Debian's aapt over
# src/main/res, compiles the R classes it makes into target/classes, tells Robolectric where the
# packed resources are, and makes the stand-in server's TLS key once.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
S=""; P=""
for a in $t/aar/*.aar; do
  d=$t/aar/$(basename $a .aar); mkdir -p $d; (cd $d && unzip -o -q ../$(basename $a))
  [ -f $d/classes.jar ] && unzip -o -q $d/classes.jar -d $t/classes
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; fi
  pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); P="$P:$pk"
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $S --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_
javac -nowarn --release 8 -d $t/classes $(find $t/generated-sources/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.drasalin.dyt\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/app.ap_" > $t/test-classes/com/android/tools/test_config.properties
# the stand-in server answers CONNECT with this key; the JVM that runs the app trusts it
[ -f $t/standin.p12 ] || keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=standin -storetype PKCS12 -keystore $t/standin.p12 -storepass standin -keypass standin \
  -ext SAN=dns:api.portal.example,dns:api.newsapp.example,dns:api.localportal.example,dns:api.newsportal.example 2>/dev/null
