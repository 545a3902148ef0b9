#!/usr/bin/env bash
# Brings up what the app talks to on this machine: MariaDB with my_db (src/main/sql/my_db.sql)
# and the stand-in upload and licence server (stubs/server.py) on port 80. Run it as root.
set -e
cd "$(dirname "$0")"
if ! mysqladmin ping --silent 2>/dev/null; then
    service mariadb start >/dev/null
fi
mysql < src/main/sql/my_db.sql
if ! (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
    nohup python3 stubs/server.py 80 /tmp/shenqi-uploads >/tmp/shenqi-server.log 2>&1 &
    for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break; sleep 0.1; done
fi
