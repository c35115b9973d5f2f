#!/usr/bin/env bash
# Starts the stand-in servers on this machine (the backend replacement in stubs/backend and
# moto_server for S3 and Cognito Identity), points the app's settings at them, runs the given
# command, then stops the servers.
set -euo pipefail
cd "$(dirname "$0")/.."
BACKEND_PORT=${BACKEND_PORT:-8765}; MOTO_PORT=${MOTO_PORT:-5055}
mkdir -p target
S3_ENDPOINT="http://127.0.0.1:$MOTO_PORT" python3 stubs/backend/server.py --port "$BACKEND_PORT" > target/backend.log 2>&1 &
pids=($!)
moto_server -H 127.0.0.1 -p "$MOTO_PORT" > target/moto.log 2>&1 &
pids+=($!)
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT
for i in $(seq 1 100); do
  curl -sf "http://127.0.0.1:$BACKEND_PORT/health" >/dev/null && curl -s "http://127.0.0.1:$MOTO_PORT/" >/dev/null && break
  sleep 0.2
done
export SECRETPRO_BACKEND="http://127.0.0.1:$BACKEND_PORT"
export SECRETPRO_AWS_ENDPOINT="http://127.0.0.1:$MOTO_PORT"
export S3_ENDPOINT="$SECRETPRO_AWS_ENDPOINT"
export SECRETPRO_AWS_IDENTITYPOOL=$(curl -s -X POST "$SECRETPRO_AWS_ENDPOINT/" \
  -H 'Content-Type: application/x-amz-json-1.1' -H 'X-Amz-Target: AWSCognitoIdentityService.CreateIdentityPool' \
  -H 'Authorization: AWS4-HMAC-SHA256 Credential=test/20260101/us-east-1/cognito-identity/aws4_request, SignedHeaders=host, Signature=0' \
  -d '{"IdentityPoolName":"secretbox","AllowUnauthenticatedIdentities":true}' |
  python3 -c 'import json,sys; print(json.load(sys.stdin)["IdentityPoolId"])')
"$@"
