#!/usr/bin/env bash
# Starts the app's Parse server (server/config.json) on 127.0.0.1:1337 unless it is already answering.
set -euo pipefail
cd "$(dirname "$0")/../server"
health=http://127.0.0.1:1337/parse/health
curl -sf "$health" >/dev/null && exit 0
[ -d node_modules ] || npm ci --no-audit --no-fund
psql -h 127.0.0.1 -U postgres -tc "SELECT 1 FROM pg_database WHERE datname = 'sgh_parse'" | grep -q 1 \
  || createdb -h 127.0.0.1 -U postgres sgh_parse
mkdir -p ../target
nohup node_modules/.bin/parse-server config.json > ../target/parse-server.log 2>&1 &
for _ in $(seq 60); do
  curl -sf "$health" >/dev/null && exit 0
  sleep 1
done
echo "parse-server did not start; see target/parse-server.log" >&2
exit 1
