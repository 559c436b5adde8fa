#!/bin/sh
# FileMaker's stand-in: NOT FileMaker. Creates the MariaDB database that stands in for the customer's
# FileMaker file and loads schema.sql and sample.sql into it.
#   load.sh [database [files-folder]]
# database defaults to filemaker; files-folder (which holds images/ and docs/, written into the image and
# document paths) defaults to this folder. Uploads write resized images beside the images (large/ medium/ thumb/).
# MYSQL overrides the client command (default: mysql -h 127.0.0.1 -u root).
# Then point the Auction Manager at it in manager.properties:
#   FileMakerJdbcUrl=jdbc:mariadb://127.0.0.1:3306/filemaker?sessionVariables=sql_mode='ANSI_QUOTES'
#   FileMakerUser=root
#   FileMakerPassword=
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
DB=${1:-filemaker}
FILES=$(cd "${2:-$HERE}" && pwd)
MYSQL=${MYSQL:-mysql -h 127.0.0.1 -u root}
$MYSQL -e "DROP DATABASE IF EXISTS \`$DB\`; CREATE DATABASE \`$DB\` CHARACTER SET utf8mb4"
$MYSQL "$DB" < "$HERE/schema.sql"
sed "s#@FILES@#$FILES#g" "$HERE/sample.sql" | $MYSQL "$DB"
echo "Loaded FileMaker's stand-in into database $DB (files in $FILES)"
