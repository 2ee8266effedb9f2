#!/bin/bash
# 测试：启动本机MariaDB、Redis与OSS替身，然后构建并运行全部测试
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/services.sh
bash scripts/oss.sh
mvn -B test
