"""API stand-in: a small working replacement for the app's two servers, https://service.example/api/
and https://repairdesk.example/api/, which can't be had here. Standard library and the openssl tool.

Usage: python3 stubs/api_server.py PORT   (0 = any free port; prints the port taken, then the path of
the certificate it made for both hosts, which the client is to trust)
The app reaches it as its HTTPS proxy, https.proxyHost=127.0.0.1 / https.proxyPort=PORT: each CONNECT
tunnel is answered with TLS under that certificate. State is loaded from stubs/data.json and kept in
memory: status changes last until the process ends.
"""
import json
import os
import ssl
import subprocess
import sys
import tempfile
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")) as f:
    DATA = json.load(f)
PAGE = 20
TIMELINE = ["Pending Repair", "Pending for Part", "Non Repairable", "Estimation not Approval",
            "Ready to deliver", "Delivered"]


def user(**match):
    return next((u for u in DATA["users"] if all(u[k] == v for k, v in match.items())), None)


def call_row(c):
    row = {k: v for k, v in c.items() if k not in ("engineer_id", "dates", "reason")}
    row["engineer_name"] = user(id=c["engineer_id"])["name"]
    return row


def calls(q, delivered):
    keyword = q.get("keyword", "").lower()
    return [call_row(c) for c in DATA["calls"]
            if c["engineer_id"] == q.get("engineer_id") and (c["status"] == "Delivered") == delivered
            and (keyword in c["job_sheet_no"].lower() or keyword in c["cust_name"].lower())]


def shown(stamp):
    d = datetime.strptime(stamp or "1970-01-01 00:00", "%Y-%m-%d %H:%M")
    return "%d %s, %d:%s" % (d.day, d.strftime("%b %Y"), (d.hour + 11) % 12 + 1, d.strftime("%M %p").lower())


def login(q):
    u = user(username=q.get("username"))
    if q.get("check") == "1" and u:
        return {"error": "false"}
    if u and u["password"] == q.get("password"):
        return {"error": "false", "id": u["id"], "name": u["name"], "username": u["username"], "type": u["type"]}
    return {"error": "true", "msg": "Invalid username or password"}


def pending(q):
    page = int(q.get("page", "1"))
    rows = calls(q, False)[(page - 1) * PAGE:page * PAGE]
    return rows if rows or page == 1 else {"error": "true", "msg": "No more calls"}


def timeline(q):
    c = next((c for c in DATA["calls"] if c["job_sheet_no"] == q.get("job_id")), None)
    if not c:
        return {"error": "true", "msg": "Invalid Job Sheet No."}
    answer = {"error": "false", "name": c["cust_name"], "mobile": c["contact"], "model": c["model_no"],
              "engg_name": user(id=c["engineer_id"])["name"]}
    answer.update({s: shown(c["dates"].get(s)) for s in TIMELINE})
    return answer


def call_status(q):
    c = next((c for c in DATA["calls"] if c["job_sheet_no"] == q.get("job_id")), None)
    if not c or q.get("status") not in DATA["status_list"].values():
        return {"error": "true", "msg": "Invalid job or status"}
    c["status"], c["reason"] = q["status"], q.get("reason", "")
    c["dates"][q["status"]] = datetime.now().strftime("%Y-%m-%d %H:%M")
    return {"error": "false", "msg": "Status updated"}


ROUTES = {
    ("service.example", "/api/login.php"): login,
    ("service.example", "/api/pending_call.php"): pending,
    ("service.example", "/api/last_cassign.php"): lambda q: calls(q, True),
    ("service.example", "/api/view_engg.php"): lambda q: [{"id": u["id"], "name": u["name"]}
                                                          for u in DATA["users"] if u["type"] == "engineer"],
    ("service.example", "/api/timeline_show.php"): timeline,
    ("repairdesk.example", "/api/status_list.php"): lambda q: dict({"error": "false"}, **DATA["status_list"]),
    ("repairdesk.example", "/api/call_status.php"): call_status,
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, body=b""):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query + "&" + body.decode(), keep_blank_values=True).items()}
        route = ROUTES.get((url.hostname or self.headers.get("Host", "").split(":")[0], url.path))
        out = json.dumps(route(q)).encode() if route else b'{"error":"true","msg":"Not found"}'
        self.send_response(200 if route else 404)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def do_CONNECT(self):
        self.send_response(200)
        self.end_headers()
        self.connection = TLS.wrap_socket(self.connection, server_side=True)
        self.rfile, self.wfile = self.connection.makefile("rb"), self.connection.makefile("wb")
        self.close_connection = False

    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer(self.rfile.read(int(self.headers.get("Content-Length", 0))))

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    cert, key = (os.path.join(tempfile.mkdtemp(), name) for name in ("cert.pem", "key.pem"))
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2", "-subj", "/CN=service.example",
                    "-addext", "subjectAltName=DNS:service.example,DNS:repairdesk.example", "-keyout", key, "-out", cert],
                   check=True, capture_output=True)
    TLS = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    TLS.load_cert_chain(cert, key)
    print(server.server_port, cert, flush=True)
    server.serve_forever()
