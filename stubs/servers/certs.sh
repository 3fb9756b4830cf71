#!/usr/bin/env bash
# Makes, with keytool, the stand-in servers' key store (server.p12: one EC key and a certificate
# naming every host of the hosts file beside it) and the trust store that the JVM is pointed at
# (trust.p12: that certificate). Run it again after adding a host to hosts.
set -euo pipefail
cd "$(dirname "$0")"
san=$(awk '!/^#/ && NF > 1 && $2 != "localhost" { printf "%sdns:%s", (n++ ? "," : ""), $2 }' hosts)
rm -f server.p12 trust.p12
keytool -genkeypair -keystore server.p12 -storepass standins -alias standins -keyalg EC \
    -groupname secp256r1 -dname "CN=Gallavo stand-in servers" -ext "SAN=$san" \
    -startdate 2020/01/01 -validity 36500
keytool -exportcert -keystore server.p12 -storepass standins -alias standins \
    | keytool -importcert -noprompt -keystore trust.p12 -storepass standins -alias standins
