#!/bin/sh
# PROJECTFILE: project management. ACTION "create" or "remove" makes or removes the directory of
# project APPLABPROJECT of user APPLABUSER, "list" prints the user's projects as PROJECTS.
# Prints KEY=VALUE lines, _APPLAB_EXIT_CODE last (and ERROR_REASON on failure).
dir="$WORKINGPATH/$APPLABUSER"
case "$ACTION" in
    create) mkdir -p "$dir/$APPLABPROJECT" ;;
    remove) rm -rf "$dir/$APPLABPROJECT" ;;
    list)   echo "PROJECTS=$(ls "$dir" 2>/dev/null | tr '\n' ' ')" ;;
    *)      echo "ERROR_REASON=Unknown action $ACTION."
            echo "_APPLAB_EXIT_CODE=1"
            exit 1 ;;
esac
echo "_APPLAB_EXIT_CODE=$?"
