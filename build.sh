#!/usr/bin/env bash
# Runs Maven on this project: `bash build.sh test` builds and runs all tests.
# deps.txt (group:artifact:version[:type[:scope]], one a line; aar and compile by default) is written out as the parent pom
# target/deps-pom.xml, each with a *:* exclusion (Maven can't resolve the AndroidX graph itself).
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
awk -F: 'BEGIN { print "<project><modelVersion>4.0.0</modelVersion><groupId>com.selvelor</groupId><artifactId>macat-deps</artifactId><version>1</version><packaging>pom</packaging><dependencies>" }
NF >= 3 { if (NF < 4) $4 = "aar"; if (NF < 5) $5 = "compile"
  x = $1 == "org.robolectric" ? "" : "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
  printf "<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type><scope>%s</scope>%s</dependency>\n", $1, $2, $3, $4, $5, x }
END { print "</dependencies></project>" }' deps.txt > target/deps-pom.xml
exec mvn -B "$@"
