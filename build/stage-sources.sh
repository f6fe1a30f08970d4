#!/bin/bash
# Staged sources: until every first-commit file compiles, the build compiles the first-commit
# files of src/main/java that build/staged-sources.txt names (paths or shell patterns under
# src/main/java) plus every file added since the first commit. They are copied into
# target/staged-src, the source folder the compilers read. Run by exec-maven-plugin.
set -euo pipefail
B=${1:?basedir}; T=$B/target/staged-src
rm -rf "$T"; mkdir -p "$T"
cd "$B/src/main/java"
first=$(git -C "$B" rev-list --max-parents=0 HEAD | tail -n 1)
declare -A first_commit
while IFS= read -r f; do first_commit[$f]=1; done < <(git -C "$B" ls-tree -r --name-only "$first" -- src/main/java | sed 's#^src/main/java/##')
mapfile -t pats < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$B/build/staged-sources.txt")
n=0
while IFS= read -r f; do
  if [ -n "${first_commit[$f]:-}" ]; then
    listed=0
    for p in "${pats[@]}"; do
      # shellcheck disable=SC2053
      [[ $f == $p ]] && { listed=1; break; }
    done
    [ $listed = 1 ] || continue
  fi
  mkdir -p "$T/$(dirname "$f")"; cp "$f" "$T/$f"; n=$((n + 1))
done < <(find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | LC_ALL=C sort)
echo "stage-sources: $n files staged"
