#!/bin/bash
# Starts the micro-end app under Robolectric (see README): builds, then runs the start driver,
# which reads "bridgeMethod {json}" lines from standard input.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
    -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/test.classpath)" host.StartDriver
