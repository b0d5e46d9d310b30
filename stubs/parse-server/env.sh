# Settings of the Parse server stand-in (stubs/parse-server): sourced by server.sh, read by tests.
# One plain `export NAME=value` a line, no quoting or expansion, so tests can parse it as text.
# App id and client key are the app's parse_app_id / parse_client_key (src/main/res/values/strings.xml).
# The master key is this local stand-in's own; only tests and server.sh use it (never the app).
export PARSE_APP_ID=melratro-fender
export PARSE_CLIENT_KEY=melratro-fender-client
export PARSE_MASTER_KEY=melratro-fender-standin-master-7c41e9b2
export PARSE_PORT=1337
export PARSE_SERVER_URL=http://127.0.0.1:1337/parse
export PG_PORT=5432
export PG_USER=melratro
export PG_PASSWORD=melratro-standin
export PG_DB=melratro_fender
export PARSE_DATABASE_URI=postgres://melratro:melratro-standin@127.0.0.1:5432/melratro_fender
