#!/bin/sh
# Test evaluator: passes when FULLDATAPATH is the folder of ERRFILE, the user's project folder.
[ "$FULLDATAPATH" = "$(dirname "$ERRFILE")" ] && exit 0
echo "FULLDATAPATH is $FULLDATAPATH" > "$ERRFILE"
exit 1
