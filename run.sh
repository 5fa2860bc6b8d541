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
      -agentpath:"$t/native/libvmnatives.so" -Djava.awt.headless=true
      # quiet: the natives bound by the agent, and the library's methods that HotSpot has intrinsics for
      -Xlog:jni+resolve=off -XX:+UnlockDiagnosticVMOptions -XX:-CheckIntrinsics
      # the program and tests join the boot loader, where the library's own Class.forName looks
      -Xbootclasspath/a:"$t/test-classes:$t/test-lib")
# every ceej package in the patches is exported to the code that uses it
for d in $(cd "$t/patch" && find */ceej -name '*.class' -printf '%h\n' 2>/dev/null | sort -u); do
  opts+=(--add-exports "${d%%/*}/$(echo "${d#*/}" | tr / .)=$to")
done
if [ "$1" = --tests ]; then
  cd "$t/test-classes"
  exec "$java" "${opts[@]}" tests.AllTests $(find tests -name '*Test.class' | sed 's/\.class$//; s|/|.|g' | sort)
fi
exec "$java" "${opts[@]}" "$@"
