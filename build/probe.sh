#!/usr/bin/env bash
# The fast loop: compiles the given .java files (or, with none, every file of src/main/java)
# with javac against the build's class path, the unpacked AARs, R, stubs/ and the Kotlin
# classes that compile, and writes the errors to the log named by PROBE_LOG (default
# target/probe-<pid>.log). Group them into gaps with: ../shared/tools/gaps LOG [--members]
# Needs a build first: mvn -q -B generate-sources, then python3 build/compile-set.py (or the
# files it left: target/cp.txt, target/aar-classes, target/kt-classes, target/generated-sources/r).
set -uo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
log=${PROBE_LOG:-$t/probe-$$.log}
out=$(mktemp -d)
files=("$@")
if [ ${#files[@]} -eq 0 ]; then
  mapfile -t files < <(find "$root/src/main/java" -name '*.java')
fi
find "$root/stubs" -name '*.java' 2>/dev/null > "$out/stubs.txt"
printf '%s\n' "${files[@]}" > "$out/files.txt"
javac -J-Xmx3g -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 -implicit:none \
  -cp "$(cat "$t/cp.txt"):$t/aar-classes:$t/kt-classes" \
  -sourcepath "$root/src/main/java:$root/stubs:$t/generated-sources/r" \
  -d "$out" @"$out/files.txt" @"$out/stubs.txt" > "$log" 2>&1
rc=$?
rm -rf "$out"
echo "javac exit $rc; $(grep -c ': error:' "$log") errors in $log"
