"""A plain local stand-in for the NOVU IDENTITY sign-in service, for development and tests.

It answers the calls IdentityClient makes (POST JSON under /api/v1/auth/) and keeps accounts,
codes and tokens in memory only, so everything is gone when it stops. No mail is sent: each
verification code is handed back as dev_code with email_status "dev_only".

    python3 stubs/identity_stub.py [--port N] [--resend-after S]

Port 0 picks a free port. Once listening it prints one line, http://127.0.0.1:PORT, and serves
until killed.
"""
import argparse, hashlib, hmac, json, math, secrets, threading, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

RESEND_AFTER = 30
accounts = {}   # email -> {id, full_name, email, salt, hash, verified, code, code_at}
refresh = {}    # refresh token -> email
lock = threading.Lock()


class Fail(Exception):
    def __init__(self, status, error, message, **extra):
        super().__init__(message)
        self.status, self.body = status, {"error": error, "message": message, **extra}


def hashed(salt, password):
    return hashlib.sha256((salt + password).encode()).hexdigest()


def need(body, *names):
    values = [str(body.get(n) or "").strip() for n in names]
    if not all(values):
        raise Fail(400, "missing_fields", "Required: " + ", ".join(names) + ".")
    return values


def account(email):
    acct = accounts.get(email.lower())
    if acct is None:
        raise Fail(404, "unknown_account", "No account exists for that email.")
    return acct


def new_code(acct):
    acct["code"], acct["code_at"] = f"{secrets.randbelow(10 ** 6):06d}", time.monotonic()
    return acct["code"]


def session(acct):
    token = secrets.token_urlsafe(32)
    refresh[token] = acct["email"]
    user = {k: acct[k] for k in ("id", "full_name", "email")}
    return {"access_token": secrets.token_urlsafe(32), "refresh_token": token,
            "user": {**user, "email_verified": acct["verified"]}}


def register(body):
    full_name, email, password = need(body, "full_name", "email", "password")
    email = email.lower()
    if email in accounts and accounts[email]["verified"]:
        raise Fail(409, "email_taken", "An account already exists for that email.")
    salt = secrets.token_hex(16)
    acct = accounts[email] = {"id": uuid.uuid4().hex, "full_name": full_name, "email": email,
                              "salt": salt, "hash": hashed(salt, password), "verified": False}
    return 201, {"email": email, "verification": {"resend_after_seconds": RESEND_AFTER,
                                                  "email_status": "dev_only", "dev_code": new_code(acct)}}


def verify(body):
    email, pin = need(body, "email", "pin")
    acct = account(email)
    if not acct["verified"] and pin != acct["code"]:
        raise Fail(400, "invalid_code", "That code is not right. Check it or ask for a new one.")
    acct["verified"], acct["code"] = True, None
    return 200, {"verified": True}


def resend(body):
    acct = account(need(body, "email")[0])
    wait = RESEND_AFTER - (time.monotonic() - acct["code_at"])
    if wait > 0:
        raise Fail(429, "too_soon", "A code was sent moments ago. Try again shortly.",
                   retry_after_seconds=math.ceil(wait))
    return 200, {"email_sent": False, "email_status": "dev_only",
                 "resend_after_seconds": RESEND_AFTER, "dev_code": new_code(acct)}


def login(body):
    email, password = need(body, "email", "password")
    acct = accounts.get(email.lower())
    if acct is None or not hmac.compare_digest(acct["hash"], hashed(acct["salt"], password)):
        raise Fail(401, "invalid_credentials", "Wrong email or password.")
    if not acct["verified"]:
        raise Fail(403, "email_not_verified", "Verify your email before signing in.")
    return 200, session(acct)


def refresh_session(body):
    email = refresh.pop(str(body.get("refresh_token") or ""), None)
    if email is None:
        raise Fail(401, "invalid_token", "The session has ended. Sign in again.")
    return 200, session(accounts[email])


def forgot_password(body):
    need(body, "email")
    return 200, {"message": "If an account exists for that email, a reset link is on its way."}


def logout(body):
    refresh.pop(str(body.get("refresh_token") or ""), None)
    return 200, {"ok": True}


ROUTES = {"register": register, "verify": verify, "resend": resend, "login": login,
          "refresh": refresh_session, "forgot-password": forgot_password, "logout": logout}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            route = ROUTES.get(self.path.removeprefix("/api/v1/auth/")) if self.path.startswith("/api/v1/auth/") else None
            if route is None:
                raise Fail(404, "not_found", f"No such endpoint: {self.path}")
            try:
                body = json.loads(self.rfile.read(int(self.headers.get("content-length") or 0)) or b"{}")
            except ValueError:
                raise Fail(400, "bad_json", "The request body is not valid JSON.")
            if not isinstance(body, dict):
                raise Fail(400, "bad_json", "The request body must be a JSON object.")
            with lock:
                status, reply = route(body)
        except Fail as f:
            status, reply = f.status, f.body
        data = json.dumps(reply).encode()
        self.send_response(status)
        self.send_header("content-type", "application/json")
        self.send_header("content-length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ap = argparse.ArgumentParser(description="Local stand-in for the NOVU IDENTITY service.")
    ap.add_argument("--port", type=int, default=8787)
    ap.add_argument("--resend-after", type=int, default=30)
    args = ap.parse_args()
    RESEND_AFTER = args.resend_after
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"http://127.0.0.1:{server.server_address[1]}", flush=True)
    server.serve_forever()
