#!/bin/sh
# PROJRESULTS: prints the files of project APPLABPROJECT of user APPLABUSER as RESULTS, and
# _APPLAB_EXIT_CODE.
dir="$WORKINGPATH/$APPLABUSER/$APPLABPROJECT"
if [ -d "$dir" ]; then
    echo "RESULTS=$(ls "$dir" | tr '\n' ' ')"
    echo "_APPLAB_EXIT_CODE=0"
else
    echo "ERROR_REASON=No project $APPLABPROJECT."
    echo "_APPLAB_EXIT_CODE=1"
fi
