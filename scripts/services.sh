#!/bin/bash
# 本机服务：安装并启动 MariaDB 与 Redis（均只监听 127.0.0.1），建库 encrypt 与用户 encrypt。
# 以 root 运行，可重复执行；本机无 systemd，服务由本脚本手工以守护进程方式启动。
set -euo pipefail

DB_NAME=encrypt
DB_USER=encrypt
DB_PASS=encrypt
DB_PORT=3306
REDIS_PORT=6379

if [ "$(id -u)" != "0" ]; then
    echo "请以 root 运行" >&2
    exit 1
fi

export DEBIAN_FRONTEND=noninteractive

# 1. 缺少时安装（apt-get update 只做一次）
pkgs=""
[ -x /usr/sbin/mariadbd ] || pkgs="$pkgs mariadb-server"
command -v mariadb >/dev/null 2>&1 || pkgs="$pkgs mariadb-client"
[ -x /usr/bin/redis-server ] || pkgs="$pkgs redis-server"
command -v redis-cli >/dev/null 2>&1 || pkgs="$pkgs redis-tools"
if [ -n "$pkgs" ]; then
    echo "安装:$pkgs"
    apt-get update
    apt-get install -y $pkgs
fi

# 等待命令成功，最多 60 秒
wait_for() {
    local name=$1
    shift
    for _ in $(seq 1 60); do
        if "$@" >/dev/null 2>&1; then
            echo "$name 已就绪"
            return 0
        fi
        sleep 1
    done
    echo "$name 启动超时" >&2
    return 1
}

mariadb_alive() {
    mariadb-admin --connect-timeout=2 ping
}

redis_alive() {
    [ "$(redis-cli -h 127.0.0.1 -p $REDIS_PORT ping 2>/dev/null)" = "PONG" ]
}

# 2. MariaDB
if mariadb_alive >/dev/null 2>&1; then
    echo "MariaDB 已在运行"
else
    if [ ! -d /var/lib/mysql/mysql ]; then
        mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
    fi
    mkdir -p /run/mysqld /var/log/mysql
    chown mysql:mysql /run/mysqld /var/log/mysql
    setsid mysqld_safe --user=mysql --bind-address=127.0.0.1 --port=$DB_PORT \
        --skip-syslog --log-error=/var/log/mysql/error.log \
        >/var/log/mysql/mysqld_safe.out 2>&1 < /dev/null &
    wait_for MariaDB mariadb_alive
fi

# 3. Redis
if redis_alive; then
    echo "Redis 已在运行"
else
    mkdir -p /run/redis /var/lib/redis /var/log/redis
    chown redis:redis /run/redis /var/lib/redis /var/log/redis
    runuser -u redis -- redis-server /etc/redis/redis.conf \
        --daemonize yes --supervised no --bind 127.0.0.1 --port $REDIS_PORT \
        --dir /var/lib/redis --logfile /var/log/redis/redis-server.log \
        --pidfile /run/redis/redis-server.pid < /dev/null
    wait_for Redis redis_alive
fi

# 4. 数据库与用户（root 经本地 socket 登录）
mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` DEFAULT CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
ALTER USER '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
ALTER USER '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
SQL
echo "数据库 $DB_NAME 与用户 $DB_USER 已就绪（127.0.0.1:$DB_PORT），Redis 127.0.0.1:$REDIS_PORT"

# 5. 解密附件目录（application.properties 的 ENCRYPT_FILE_DIR）
mkdir -p /var/lib/encrypt-center/files
