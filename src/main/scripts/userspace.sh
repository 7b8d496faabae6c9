#!/bin/sh
# USERSPACE: makes the working directory of the user's project, WORKINGPATH/APPLABUSER/APPLABPROJECT.
mkdir -p "$WORKINGPATH/$APPLABUSER/$APPLABPROJECT"
