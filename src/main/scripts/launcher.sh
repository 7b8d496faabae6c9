#!/bin/sh
# DEFAULTLAUNCHER: reads the program, then one argument a line, on standard input, and runs it in
# FULLDATAPATH with the files STDIN, STDOUT and STDERR name (an unset STDOUT or STDERR is left as
# it is); exits with the program's exit code.
IFS= read -r prog || exit 2
set --
while IFS= read -r arg; do
    set -- "$@" "$arg"
done
cd "$FULLDATAPATH" || exit 2
if [ -n "$STDOUT" ]; then exec >"$STDOUT"; fi
if [ -n "$STDERR" ]; then exec 2>"$STDERR"; fi
exec "$prog" "$@" <"${STDIN:-/dev/null}"
