#!/usr/bin/env bash
# One-time set-up of this machine for the build and the backend stand-in (run as root):
# installs aapt and the framework resources it links against, and points every backend host
# name the app calls at this machine, each only where missing.
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
for host in apps.healthnews.example apps.news-portal.example apps.store-host.example apps.service.example \
	apps.example api.cms.example api.news-portal.example api.cms.service.example api.cms.healthnews.example; do
	grep -qE "^127\.0\.0\.1[[:space:]]+$host([[:space:]]|\$)" /etc/hosts || echo "127.0.0.1 $host" >> /etc/hosts
done
