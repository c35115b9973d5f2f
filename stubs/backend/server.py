#!/usr/bin/env python3
"""Stand-in for the app's account backend (/SecretBox/Apis/* on the placeholder hosts in the Java code)
and for the SMS gateway behind it. Python 3.11 standard library only; everything lives in memory.

Start:  python3 stubs/backend/server.py --port 8765      (or env PORT; env S3_ENDPOINT, e.g.
        http://127.0.0.1:5000 for moto_server, is where gets3size and foldersize count bytes)

Endpoints (GET with query parameters; POST form/JSON bodies are merged in too):
  CheckUser       username, password        -> {error, result[, userId]}
  InAppPhoneNumberVerification  MSISDN, Action=OTP -> {Error, Result}; Action=VCODE&pincode= -> {Error, Result}
  Login           type=signup|signin, email, password, status -> {error, result, errordescription,
                  status, userId, foldersize}
  UpdateSignin    id, PhoneNumber           -> {error, result, userId, foldersize}
  UpdateUser      email, oldpasscode, newpasscode -> {error, result}
  restorepincode  email                     -> {error, result}  (the PIN goes to the outbox "by SMS")
  gets3size       bucketname, foldername    -> {error, result, folder_size}  (bytes as a string)
  AcceptContacts  POST JSON {UserID, Contacts:[...]} -> {error, result}
  GetContacts     UserID                    -> {error, result, Contacts:[...]}  (as restoreContacts reads)
Extra for runs: GET /health -> {status:"ok"};  GET /outbox?phone=... -> {code, kind, text, messages}
"""
import argparse
import json
import os
import random
import re
import sys
import threading
import urllib.error
import urllib.parse
import urllib.request
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

OTP_LENGTH = 4
DEFAULT_BUCKET = "secretbox1"
LOCK = threading.RLock()
ACCOUNTS = {}      # userId (int) -> {"id", "login", "pin", "phones": set()}
LOGINS = {}        # phone or e-mail (normalised) -> userId
OTPS = {}          # MSISDN -> pending code
OUTBOX = {}        # phone or e-mail -> [{"code", "kind", "text"}]
CONTACTS = {}      # userId (int) -> list of contact objects
NEXT_ID = [1001]
SECRET_KEYS = ("password", "pincode", "oldpasscode", "newpasscode")


def norm(value):
    """Logins are compared without spaces, '+', '-' and brackets, however a number is written."""
    return re.sub(r"[\s+\-()]", "", value or "").lower()


def find_user(login):
    with LOCK:
        uid = LOGINS.get(norm(login))
        return ACCOUNTS.get(uid) if uid is not None else None


def create_user(login, pin):
    with LOCK:
        uid = NEXT_ID[0]
        NEXT_ID[0] += 1
        ACCOUNTS[uid] = {"id": uid, "login": login, "pin": pin, "phones": {norm(login)}}
        LOGINS[norm(login)] = uid
        return ACCOUNTS[uid]


def send_sms(to, code, kind, text):
    with LOCK:
        OUTBOX.setdefault(norm(to), []).append({"code": code, "kind": kind, "text": text})
    print("[sms] to %s (%s): %s" % (to, kind, text), flush=True)


def s3_size(bucket, folder):
    """Sum of object sizes under '<folder>/' in the bucket (ListObjectsV2, path style); None if S3 is unreachable."""
    endpoint = os.environ.get("S3_ENDPOINT", "").rstrip("/")
    folder = (folder or "").strip().strip("/")
    if not endpoint or not bucket or not folder:
        return None if not endpoint else 0
    total, token = 0, None
    while True:
        q = {"list-type": "2", "prefix": folder + "/"}
        if token:
            q["continuation-token"] = token
        url = "%s/%s?%s" % (endpoint, urllib.parse.quote(bucket), urllib.parse.urlencode(q))
        try:
            with urllib.request.urlopen(url, timeout=10) as r:
                root = ET.fromstring(r.read())
        except urllib.error.HTTPError as e:
            return 0 if e.code == 404 else None   # NoSuchBucket: nothing stored yet
        except (OSError, ET.ParseError):
            return None
        for el in root.iter():
            if el.tag.endswith("}Contents") or el.tag == "Contents":
                for child in el:
                    if child.tag.endswith("Size"):
                        total += int(child.text or 0)
        truncated = next((el.text for el in root if el.tag.endswith("IsTruncated")), "false")
        token = next((el.text for el in root if el.tag.endswith("NextContinuationToken")), None)
        if truncated != "true" or not token:
            return total


def folder_size(uid):
    size = s3_size(DEFAULT_BUCKET, str(uid))
    return str(size or 0)


def fail(msg):
    return {"error": 1, "result": msg, "errordescription": msg}


def account_reply(user, msg, **extra):
    reply = {"error": 0, "result": msg, "userId": user["id"], "foldersize": folder_size(user["id"])}
    reply.update(extra)
    return reply


# ---------------------------------------------------------------- endpoint handlers (p = parameters)
def api_checkuser(p):
    login, pin = p.get("username", "").strip(), p.get("password", "")
    if not norm(login):
        return fail("Please enter your phone number.")
    user = find_user(login)
    if user is None:
        return {"error": 0, "result": "Phone number is available."}
    if user["pin"] != pin:
        return fail("This number is already registered. Log in, or use Forgot PIN.")
    return {"error": 0, "result": "Account found.", "userId": user["id"]}


def api_inappphonenumberverification(p):
    msisdn, action = p.get("MSISDN", "").strip(), p.get("Action", "").upper()
    if not norm(msisdn):
        return {"Error": 1, "Result": "Please enter your phone number."}
    if action == "OTP":
        code = "".join(random.choice("0123456789") for _ in range(OTP_LENGTH))
        with LOCK:
            OTPS[norm(msisdn)] = code
        send_sms(msisdn, code, "otp", "Your SecretBox verification code is %s" % code)
        return {"Error": 0, "Result": "Verification code sent to %s." % msisdn}
    if action == "VCODE":
        with LOCK:
            ok = OTPS.get(norm(msisdn)) is not None and OTPS.get(norm(msisdn)) == p.get("pincode", "").strip()
            if ok:
                del OTPS[norm(msisdn)]
        return {"Error": 0, "Result": "Phone number verified."} if ok \
            else {"Error": 1, "Result": "The verification code is not correct."}
    return {"Error": 1, "Result": "Unknown action."}


def api_login(p):
    kind, login, pin = p.get("type", "signin").lower(), p.get("email", "").strip(), p.get("password", "")
    if not norm(login) or not pin:
        return fail("Please enter your phone number and PIN.")
    user = find_user(login)
    if kind == "signup":
        if user is not None and user["pin"] != pin:
            return fail("This number is already registered. Log in, or use Forgot PIN.")
        user = user or create_user(login, pin)
        return account_reply(user, "Registered successfully.")
    if user is None:
        return fail("No account found for %s." % login)
    if user["pin"] != pin:
        return fail("Wrong PIN. Please try again.")
    # status 1: the app stores PIN, phone, userId and foldersize from this reply (0 would make it
    # call UpdateSignin with the ids it already has stored instead).
    return account_reply(user, "Logged in successfully.", status=1)


def api_updatesignin(p):
    uid, phone = p.get("id", "").strip(), p.get("PhoneNumber", "").strip()
    with LOCK:
        user = ACCOUNTS.get(int(uid)) if uid.isdigit() else None
        if user is None:
            return fail("Unknown user.")
        other = LOGINS.get(norm(phone))
        if norm(phone) and other not in (None, user["id"]):
            return fail("This number belongs to another account.")
        if norm(phone):
            LOGINS[norm(phone)] = user["id"]
            user["phones"].add(norm(phone))
    return account_reply(user, "Account updated.")


def api_updateuser(p):
    user = find_user(p.get("email", "").strip())
    if user is None:
        return fail("No account found for %s." % p.get("email", ""))
    if user["pin"] != p.get("oldpasscode", ""):
        return fail("The current PIN is not correct.")
    if not p.get("newpasscode", ""):
        return fail("Please enter a new PIN.")
    with LOCK:
        user["pin"] = p["newpasscode"]
    return {"error": 0, "result": "PIN updated successfully."}


def api_restorepincode(p):
    login = p.get("email", "").strip()
    user = find_user(login)
    if user is None:
        return fail("No account found for %s." % login)
    how = "e-mail" if "@" in login else "SMS"
    send_sms(login, user["pin"], "pin", "Your SecretBox PIN is %s" % user["pin"])
    return {"error": 0, "result": "Your PIN has been sent to %s by %s." % (login, how)}


def api_gets3size(p):
    size = s3_size(p.get("bucketname", DEFAULT_BUCKET), p.get("foldername", ""))
    if size is None:
        return fail("Storage is not reachable.")
    return {"error": 0, "result": "ok", "folder_size": str(size)}


def api_acceptcontacts(p):
    try:
        uid = int(str(p.get("UserID", "")).strip())
        contacts = p.get("Contacts")
        if isinstance(contacts, str):
            contacts = json.loads(contacts)
        if not isinstance(contacts, list):
            raise ValueError
    except ValueError:
        return fail("UserID and a Contacts array are required.")
    stored = []
    for c in contacts:
        if isinstance(c, dict):
            c = dict(c)
            if "UserName" in c:                       # the app sends it URL-encoded
                c["UserName"] = urllib.parse.unquote_plus(str(c["UserName"]))
            stored.append(c)
    with LOCK:
        CONTACTS[uid] = stored                        # each backup is the full list
    return {"error": 0, "result": "%d contacts saved." % len(stored)}


def api_getcontacts(p):
    uid = str(p.get("UserID", "")).strip()
    if not uid.isdigit():
        return fail("UserID is required.")
    with LOCK:
        contacts = list(CONTACTS.get(int(uid), []))
    return {"error": 0, "result": "%d contacts." % len(contacts), "Contacts": contacts}


APIS = {name[4:]: fn for name, fn in globals().items() if name.startswith("api_")}


class Handler(BaseHTTPRequestHandler):
    server_version = "SecretBoxStub/1"

    def reply(self, code, obj):
        body = json.dumps(obj).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def params(self):
        url = urllib.parse.urlsplit(self.path)
        p = {k: v[-1] for k, v in urllib.parse.parse_qs(url.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        if length:
            raw = self.rfile.read(length).decode("utf-8", "replace")
            try:
                body = json.loads(raw)
                if isinstance(body, dict):
                    p.update(body)
            except ValueError:
                p.update({k: v[-1] for k, v in urllib.parse.parse_qs(raw, keep_blank_values=True).items()})
        return url.path, p

    def handle_any(self):
        path, p = self.params()
        if path == "/health":
            return self.reply(200, {"status": "ok"})
        if path == "/outbox":
            with LOCK:
                msgs = list(OUTBOX.get(norm(p.get("phone", "")), []))
            if not msgs:
                return self.reply(404, {"code": None, "messages": []})
            return self.reply(200, dict(msgs[-1], messages=msgs))
        m = re.fullmatch(r"/SecretBox/Apis/(\w+)/?", path)
        fn = APIS.get(m.group(1).lower()) if m else None
        if fn is None:
            return self.reply(404, fail("Unknown endpoint %s" % path))
        try:
            self.reply(200, fn(p))
        except Exception as e:  # keep serving; the app shows its own error text on a bad reply
            print("[error] %s: %r" % (path, e), file=sys.stderr, flush=True)
            self.reply(500, fail("Server error."))

    do_GET = do_POST = handle_any

    def log_message(self, fmt, *args):
        line = fmt % args
        for key in SECRET_KEYS:   # PINs and codes stay out of the log
            line = re.sub(r"(%s=)[^&\s]*" % key, r"\1***", line)
        sys.stderr.write("[http] %s\n" % line)


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=int(os.environ.get("PORT", "8765")))
    ap.add_argument("--host", default="127.0.0.1")
    args = ap.parse_args()
    srv = ThreadingHTTPServer((args.host, args.port), Handler)
    print("backend stub on http://%s:%d (S3_ENDPOINT=%s)" % (args.host, args.port,
          os.environ.get("S3_ENDPOINT", "unset")), flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
