#!/bin/sh
# Installs Debian's aapt, android-framework-res and unzip when missing, then builds and runs the tests.
set -e
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip
fi
cd "$(dirname "$0")"
exec mvn -B test "$@"
