#!/usr/bin/env bash
# The one start of the library on its stand-in host: the machine's JDK 17 (HotSpot) in place of
# the VM, with the project's classes patched into its modules (target/patch, laid out by the build)
# and the VM's natives (stubs/native) loaded as an agent library.
#   bash run.sh MAINCLASS [ARGS]   runs a class from examples/ or the tests
#   bash run.sh --tests            runs every JUnit test class (*Test) under target/test-classes
set -e
top=$(cd "$(dirname "$0")" && pwd)
t=$top/target
java=${JAVA17_HOME:-/usr/lib/jvm/java-17-openjdk-amd64}/bin/java
[ -x "$java" ] || java=java
to=ALL-UNNAMED,java.desktop,java.datatransfer,java.sql
opts=(--patch-module java.base="$t/patch/java.base"
      --patch-module java.desktop="$t/patch/java.desktop"
      --patch-module java.datatransfer="$t/patch/java.datatransfer"
      --patch-module java.sql="$t/patch/java.sql"
      --add-exports java.base/ceej.lang=$to --add-exports java.base/ceej.util=$to
      --add-exports java.base/ceej.io=$to --add-exports java.base/ceej.security=$to
      --add-exports java.desktop/ceej.awt=$to --add-exports java.desktop/ceej.cwt=$to
      -agentpath:"$t/native/libvmnatives.so" -Djava.awt.headless=true
      -cp "$t/test-classes:$t/test-lib")
if [ "$1" = --tests ]; then
  cd "$t/test-classes"
  exec "$java" "${opts[@]}" tests.AllTests $(find tests -name '*Test.class' | sed 's/\.class$//; s|/|.|g' | sort)
fi
exec "$java" "${opts[@]}" "$@"
