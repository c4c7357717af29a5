#!/bin/bash
# bash run.sh test   builds the app and runs its tests
# bash run.sh start  runs the app from its launcher under Robolectric and prints the screen it opens
# Both first start the backend and SMS gateway stand-ins (stubs/Backend.java), and stop them after.
set -e
cd "$(dirname "$0")"
K=target/stubs
mkdir -p $K
if [ ! -f $K/trust.p12 ]; then
  keytool -genkeypair -alias gateway -keyalg RSA -dname CN=www.mysmsapp.in -ext SAN=dns:www.mysmsapp.in,dns:service.example,dns:bulkdialer.example,dns:appservice.example \
    -validity 3650 -keystore $K/gateway.p12 -storepass changeit 2>/dev/null
  keytool -exportcert -alias gateway -keystore $K/gateway.p12 -storepass changeit -file $K/gateway.cer 2>/dev/null
  keytool -importcert -noprompt -alias gateway -file $K/gateway.cer -keystore $K/trust.p12 -storepass changeit 2>/dev/null
fi
java stubs/Backend.java $K/gateway.p12 changeit > target/stubs.log 2>&1 &
STUBS=$!
trap 'kill $STUBS' EXIT
for i in $(seq 100); do grep -q "stand-ins ready" target/stubs.log && break; sleep 0.2; done
grep -q "stand-ins ready" target/stubs.log || { cat target/stubs.log; exit 1; }
if [ "$1" = start ]; then
  mvn -B -q -Dstyle.color=never test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
else
  mvn -B test
fi
