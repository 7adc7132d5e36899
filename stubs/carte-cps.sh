#!/usr/bin/env bash
# Stand-in de la carte CPS : (re)crée le jeton SoftHSM2 « CPS », code 1234, avec le certificat
# autosigné d'un professionnel fictif, et écrit pkcs11-ins.cfg pour le JDK de Maven.
set -e
command -v softhsm2-util >/dev/null || { apt-get update && apt-get install -y softhsm2; }
java=${JAVA_HOME:+$JAVA_HOME/bin/}java
home=$("$java" -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.home = //p')
cfg=$home/conf/security/dmp/pkcs11-ins.cfg
softhsm2-util --delete-token --token CPS >/dev/null 2>&1 || true
slot=$(softhsm2-util --init-token --free --label CPS --pin 1234 --so-pin 123456 | sed -n 's/.*to slot //p')
mkdir -p "$(dirname "$cfg")"
printf 'name = CPS\nlibrary = /usr/lib/softhsm/libsofthsm2.so\nslot = %s\n' "$slot" > "$cfg"
"$home/bin/keytool" -genkeypair -alias cps -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=899700000001 Jean Martin, OU=Médecin, O=Cabinet du Parc, C=FR" \
    -keystore NONE -storetype PKCS11 -storepass 1234 -addprovider SunPKCS11 -providerArg "$cfg"
echo "Carte CPS prête : $cfg"
