#!/bin/sh
# Builds the eToken stand-in (invo-pkcs11.c) and its software token; run by the Maven build
# (process-classes). Usage: build.sh OUT_DIR JAVA_HOME
# OUT_DIR gets libinvo-pkcs11_64.so (or libinvo-pkcs11.so on a 32-bit machine) and token.p12: an RSA key
# and its self-signed certificate, PIN empty, made once and kept while OUT_DIR lives.
set -e
out=$1
jdk=$2
here=$(dirname "$0")
name=invo-pkcs11_64
case "$(uname -m)" in *64*) ;; *) name=invo-pkcs11 ;; esac
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/lib$name.so" "$here/invo-pkcs11.c" -lcrypto
if [ ! -f "$out/token.p12" ]; then
    openssl req -x509 -newkey rsa:2048 -noenc -days 3650 -subj "/CN=Invo eToken stand-in" \
        -keyout "$out/key.pem" -out "$out/cert.pem" 2>/dev/null
    openssl pkcs12 -export -inkey "$out/key.pem" -in "$out/cert.pem" -passout pass: -out "$out/token.p12"
    rm -f "$out/key.pem" "$out/cert.pem"
fi
