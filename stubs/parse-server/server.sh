#!/usr/bin/env bash
# Stand-in backend of com.melratro.fender: the real parse-server (package.json: 9.10.0) on Debian's
# PostgreSQL with PostGIS, running cloud/main.js, a replacement for the app's own Cloud Code.
#   bash stubs/parse-server/server.sh start    install what is missing, start PostgreSQL and the server,
#                                              wait for /health, write the ParseConfig keys (idempotent)
#   bash stubs/parse-server/server.sh stop     stop the server and the PostgreSQL cluster
#   bash stubs/parse-server/server.sh status
# Keys, ports and URLs: env.sh. Logs, pid file: logs/ (git-ignored); uploaded files: files/ (git-ignored).
set -euo pipefail
DIR=$(cd "$(dirname "$0")" && pwd)
. "$DIR/env.sh"
LOGS=$DIR/logs LOG=$DIR/logs/server.log PIDF=$DIR/logs/parse-server.pid

pg_version() { # 15 when present (Debian 12), else the newest installed
  [ -d /usr/lib/postgresql/15 ] && echo 15 || ls /usr/lib/postgresql 2>/dev/null | sort -V | tail -n 1; }
as_pg() { (cd /tmp && runuser -u postgres -- "$@"); }
sql() { as_pg psql -p "$PG_PORT" -v ON_ERROR_STOP=1 -qtAX "$@"; }
healthy() { curl -s --max-time 3 "$PARSE_SERVER_URL/health" 2>/dev/null | grep -q '"ok"'; }
running() { [ -f "$PIDF" ] && kill -0 "$(cat "$PIDF")" 2>/dev/null; }
apt_install() { export DEBIAN_FRONTEND=noninteractive; apt-get update; apt-get install -y "$@"; }

start_postgres() {
  command -v curl >/dev/null || apt_install curl
  command -v pg_ctlcluster >/dev/null || apt_install postgresql
  local v; v=$(pg_version)
  [ -f "/usr/share/postgresql/$v/extension/postgis.control" ] || apt_install "postgresql-$v-postgis-3"
  pg_lsclusters -h | awk -v v="$v" '$1 == v && $2 == "main" {f=1} END {exit !f}' || pg_createcluster "$v" main
  pg_ctlcluster "$v" main status >/dev/null 2>&1 || pg_ctlcluster "$v" main start
  [ "$(sql -c "SELECT 1 FROM pg_roles WHERE rolname = '$PG_USER'")" = 1 ] ||
    sql -c "CREATE ROLE $PG_USER LOGIN PASSWORD '$PG_PASSWORD'"
  [ "$(sql -c "SELECT 1 FROM pg_database WHERE datname = '$PG_DB'")" = 1 ] ||
    sql -c "CREATE DATABASE $PG_DB OWNER $PG_USER"
  sql -d "$PG_DB" -c "SET client_min_messages TO warning" -c "CREATE EXTENSION IF NOT EXISTS postgis" # geo queries ($nearSphere) need it
}

put_config() { # $1 = JSON body of PUT /config (master key only)
  curl -sf -X PUT "$PARSE_SERVER_URL/config" -H "X-Parse-Application-Id: $PARSE_APP_ID" \
    -H "X-Parse-Master-Key: $PARSE_MASTER_KEY" -H 'Content-Type: application/json' -d "$1" >/dev/null
}

start() {
  command -v node >/dev/null || { echo "server.sh: Node.js (20 or newer) is required" >&2; exit 1; }
  start_postgres
  [ -d "$DIR/node_modules/parse-server" ] || (cd "$DIR" && npm ci --no-audit --no-fund)
  mkdir -p "$LOGS"
  local fresh=0
  if running; then
    echo "parse-server already running (pid $(cat "$PIDF"))"
  else
    # publicServerURL: without it, files in the results of cloud code's own queries get the url
    # "undefined/files/..." (direct access has no mount). Pointers sent to cloud functions always
    # arrive as Parse.Objects in 9.10.0 (encodeParseObjectInCloudFunction is no longer an option).
    # emailAdapter/appName (with publicServerURL): password resets; mail.js keeps the mail it would send.
    (cd "$DIR" && exec setsid nohup node node_modules/parse-server/bin/parse-server \
      --appId "$PARSE_APP_ID" --clientKey "$PARSE_CLIENT_KEY" --masterKey "$PARSE_MASTER_KEY" \
      --databaseURI "$PARSE_DATABASE_URI" --serverURL "$PARSE_SERVER_URL" --publicServerURL "$PARSE_SERVER_URL" \
      --host 127.0.0.1 --port "$PARSE_PORT" --mountPath /parse --cloud "$DIR/cloud/main.js" \
      --filesAdapter @parse/fs-files-adapter --logsFolder "$LOGS" \
      --enableAnonymousUsers true --allowClientClassCreation true --enforcePrivateUsers false \
      --emailAdapter "$DIR/mail.js" --appName MelraTro \
      >"$LOG" 2>&1 </dev/null) &
    echo $! >"$PIDF"
    fresh=1
  fi
  local i
  for i in $(seq 90); do
    healthy && break
    if [ "$i" = 90 ] || ! running; then
      echo "parse-server did not answer $PARSE_SERVER_URL/health; log tail:" >&2
      tail -n 40 "$LOG" >&2 || true
      exit 1
    fi
    sleep 1
  done
  # ParseConfig keys the app reads, written on every start.
  put_config '{"params": {"maintenance": false, "minimumAndroidBuildVersion": 1,
    "maxShowsRadialMiles": 50, "maxShowsQueryLimit": 100, "maxShowsPreviousHours": 1,
    "maxUpcomingShowDays": 30, "maxArtistsQueryLimit": 100, "allowRelevantShowPopup": true,
    "nearbyProximityThresholdMiles": 0.1, "minSortPriorityForEndorsement": 50,
    "paymentTokenCacheDays": 7, "postingDepositRequired": false, "postingDepositMinimumAmount": 5,
    "postingDepositPercentage": 0.05, "minPostingBudgetWithoutFee": 100, "bookingTutorialYoutubeId": ""}}'
  # Billing answers unpaid on a freshly started server; only a master-key holder (tests) switches it.
  [ "$fresh" = 0 ] || put_config '{"params": {"billingPaid": false}, "masterKeyOnly": {"billingPaid": true}}'
  echo "parse-server answering at $PARSE_SERVER_URL (pid $(cat "$PIDF"), log $LOG)"
}

stop() {
  if running; then
    local pid i; pid=$(cat "$PIDF")
    kill "$pid"
    for i in $(seq 15); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
    kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
    echo "parse-server stopped"
  fi
  rm -f "$PIDF"
  local v; v=$(pg_version)
  if [ -n "$v" ] && pg_ctlcluster "$v" main status >/dev/null 2>&1; then pg_ctlcluster "$v" main stop; fi
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  status) if running && healthy; then echo "running (pid $(cat "$PIDF"))"; else echo "not running"; exit 1; fi ;;
  *) echo "usage: $0 start|stop|status" >&2; exit 2 ;;
esac
