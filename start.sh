#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) with the guard service's stand-in, from the
# manifest's launcher activity; commands on standard input act as the user (see AppStart).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile
exec java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
  -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.lang.ref=ALL-UNNAMED -Darcherguard.baseUrl="${ARCHERGUARD_BASE_URL:-http://127.0.0.1:18080/}" com.example.archerguard.AppStart
