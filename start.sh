#!/bin/sh
# Starts the replacement server and the app under Robolectric from its launcher; prints what the
# screen shows and saves target/screen.png. The server stops with the run.
cd "$(dirname "$0")"
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@"
