#!/usr/bin/env bash
# Starts the program: builds it, then Start runs the backend replacement on 127.0.0.1 and has
# Robolectric (the host) launch the launcher activity; leaves target/first-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Drobolectric.useRealSpinnerSelection=true -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
  com.dormelor.courier.host.Start
