#!/usr/bin/env bash
# Starts the app's servers on this machine: PostgreSQL, then server.js (the real Parse Server and the
# stand-ins for the APK download service and the feed) on localhost:1337, and sets the Parse config
# from config.json. Installs what a new machine lacks first; running it twice is harmless.
set -euo pipefail
cd "$(dirname "$0")"

command -v pg_ctlcluster >/dev/null || { apt-get update -qq; apt-get install -y -qq postgresql; }
[ -d node_modules ] || npm ci --no-audit --no-fund

service postgresql start >/dev/null
as_postgres() { su postgres -c "$1"; }
as_postgres "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname = 'parse'\"" | grep -q 1 \
  || as_postgres "psql -qc \"CREATE ROLE parse LOGIN PASSWORD 'parse'\""
as_postgres "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = 'apkdownloader'\"" | grep -q 1 \
  || as_postgres "createdb -O parse apkdownloader"

health=http://localhost:1337/parse/health
if ! curl -sf "$health" >/dev/null; then
  nohup node server.js > server.log 2>&1 &
  for _ in $(seq 60); do curl -sf "$health" >/dev/null && break; sleep 1; done
fi
curl -sf "$health" >/dev/null || { cat server.log; exit 1; }

curl -sf -X PUT http://localhost:1337/parse/config \
  -H 'X-Parse-Application-Id: YOUR_PARSE_APPLICATION_ID' \
  -H "X-Parse-Master-Key: ${PARSE_MASTER_KEY:-YOUR_PARSE_MASTER_KEY}" \
  -H 'Content-Type: application/json' -d @config.json >/dev/null
echo "servers are up on http://localhost:1337"
