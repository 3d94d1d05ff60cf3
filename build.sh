#!/bin/sh
# One command from a clean checkout: install Debian's aapt, framework-res.apk, unzip and Node.js
# (for the stand-in game server) if missing, then build and run the tests.
set -e
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || ! command -v node >/dev/null \
   || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip nodejs
fi
exec mvn -B test "$@"
