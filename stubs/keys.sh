#!/usr/bin/env bash
# Makes the stub server's key and the tests' trust store, if missing or older than stubs/hosts:
#   target/stub-keystore.p12   RSA key, its certificate naming every host in stubs/hosts (password changeit)
#   target/stub-truststore.p12 that certificate alone (password changeit)
# Run from the project root.
set -eu
key=target/stub-keystore.p12
trust=target/stub-truststore.p12
if [ -f "$key" ] && [ -f "$trust" ] && [ ! stubs/hosts -nt "$key" ]; then
  exit 0
fi
mkdir -p target
rm -f "$key" "$trust" target/stub-cert.der
san="ip:127.0.0.1$(tr ' ' '\n' < stubs/hosts | grep -v '^127\.' | grep . | sed 's/^/,dns:/' | tr -d '\n')"
keytool -genkeypair -keystore "$key" -storetype PKCS12 -storepass changeit -keypass changeit -alias stub \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.example" -ext "SAN=$san"
keytool -exportcert -keystore "$key" -storetype PKCS12 -storepass changeit -alias stub -file target/stub-cert.der
keytool -importcert -noprompt -keystore "$trust" -storetype PKCS12 -storepass changeit -alias stub -file target/stub-cert.der
