#!/bin/sh
# DEFAULTLAUNCHER: reads the program, then one argument a line, on standard input, and runs it in
# FULLDATAPATH with the files STDIN, STDOUT and STDERR name; exits with the program's exit code.
IFS= read -r prog || exit 2
set --
while IFS= read -r arg; do
    set -- "$@" "$arg"
done
cd "$FULLDATAPATH" || exit 2
exec "$prog" "$@" <"${STDIN:-/dev/null}" >"${STDOUT:-/dev/stdout}" 2>"${STDERR:-/dev/stderr}"
