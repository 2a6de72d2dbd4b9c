#!/bin/bash
# Runs the example against the library built by `mvn -B test` (or `mvn -B package`).
set -e
cd "$(dirname "$0")/.."
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/example-cp.txt > target/example-mvn.log 2>&1 \
  || { cat target/example-mvn.log; exit 1; }
CP="target/classes:$(cat target/example-cp.txt)"
mkdir -p target/example-classes
javac -nowarn -cp "$CP" -d target/example-classes example/src/example/HelloExample.java
java -cp "target/example-classes:$CP" example.HelloExample target/example-wsdl
