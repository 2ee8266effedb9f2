#!/bin/bash
# 启动本机OSS替身（stubs/oss/OssServer.java），监听 127.0.0.1:9000，对象存放于 OSS_DATA_DIR；已在运行则不重复启动。
set -euo pipefail
cd "$(dirname "$0")/.."
OSS_PORT=9000
OSS_DATA_DIR=${OSS_DATA_DIR:-/var/lib/encrypt-oss}
OSS_ACCESS_KEY_ID=$(grep '^OSS_ACCESSKEY=' src/main/resources/env.properties | cut -d= -f2)

oss_alive() {
    (exec 3<>"/dev/tcp/127.0.0.1/$OSS_PORT") 2>/dev/null
}

if oss_alive; then
    echo "OSS替身已在运行"
    exit 0
fi
mkdir -p "$OSS_DATA_DIR"
setsid java stubs/oss/OssServer.java $OSS_PORT "$OSS_DATA_DIR" "$OSS_ACCESS_KEY_ID" \
    >/tmp/encrypt-oss.log 2>&1 < /dev/null &
for _ in $(seq 1 60); do
    if oss_alive; then
        echo "OSS替身已就绪"
        exit 0
    fi
    sleep 1
done
echo "OSS替身启动超时" >&2
exit 1
