#!/bin/bash
# 启动：安装并启动本机MariaDB、Redis与OSS替身，然后启动加密中心（8080端口）
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/services.sh
bash scripts/oss.sh
exec mvn -B spring-boot:run
