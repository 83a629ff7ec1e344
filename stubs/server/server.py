#!/usr/bin/env python3
"""Stand-in for the app's API server (the real one is not part of this project).

    python3 stubs/server/server.py [PORT]        (default 8765, on 127.0.0.1)

Every call is a POST to the one address (`Api.BASE_URL`) with form fields `API` (the call's path,
e.g. `magic/sendsms`), `data` (the request's JSON) and `TOKEN` (the logged-in user's token).
The answer is `{"error": "0", "message": .., "data": ..}`, or a non-zero `error` with a message.

The data lives in memory, seeded from the JSON files in `data/` (each file holds its own top-level
keys; `{base}` in them stands for the server's own address, e.g. `http://127.0.0.1:8765/`). The
calls are written in the `api_*.py` modules beside this file, one per area of the app, each
registering its handlers with `@api(path)`; a handler reads `req.params`, `req.user`, `req.db` and
returns the reply's data, or raises `ApiError`. The call `__reset` seeds the data anew.
"""
import glob
import importlib.util
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
HANDLERS = {}
LOGIN_ERROR = "101"
db = {}
lock = threading.Lock()


class ApiError(Exception):
    def __init__(self, message, error="1"):
        super().__init__(message)
        self.message, self.error = message, error


class Raw:
    """A reply that is not JSON, e.g. an image."""
    def __init__(self, body, content_type):
        self.body, self.content_type = body, content_type


class Reply:
    """A reply with its own message."""
    def __init__(self, data=None, message="success"):
        self.data, self.message = data, message


class Request:
    def __init__(self, params, user, client):
        self.params, self.user, self.client, self.db = params, user, client, db

    def get(self, key, default=None):
        value = self.params.get(key)
        return default if value is None or value == "" else value

    def require(self, *keys):
        for key in keys:
            if self.get(key) is None:
                raise ApiError("缺少参数 " + key)
        return [self.get(key) for key in keys]


def api(path, login=False):
    def register(fn):
        HANDLERS[path] = (fn, login)
        return fn
    return register


def page(items, req, size=10):
    """One page of a list, as the app's lists read it: {"items": [...], "total_count": n}."""
    number = max(int(req.get("page", 1)), 1)
    return {"items": items[(number - 1) * size:number * size], "total_count": len(items)}


def next_id(items, key):
    return str(max([int(i[key]) for i in items] + [0]) + 1)


def seed():
    db.clear()
    for path in sorted(glob.glob(os.path.join(HERE, "data", "*.json"))):
        with open(path, encoding="utf-8") as f:
            db.update(json.loads(f.read().replace("{base}", base)))


def load_modules():
    for path in sorted(glob.glob(os.path.join(HERE, "api_*.py"))):
        spec = importlib.util.spec_from_file_location(os.path.basename(path)[:-3], path)
        spec.loader.exec_module(importlib.util.module_from_spec(spec))


def handle(fields, client):
    path = fields.get("API", "")
    if path == "__reset":
        seed()
        return Reply()
    if path not in HANDLERS:
        raise ApiError("未知接口 " + path, "404")
    fn, login = HANDLERS[path]
    try:
        params = json.loads(fields.get("data") or "{}")
    except ValueError:
        raise ApiError("请求数据格式错误")
    params = params if isinstance(params, dict) else {}
    for key, value in fields.items():
        params.setdefault(key, value)
    token = fields.get("TOKEN")
    user = next((u for u in db.get("users", []) if token and u.get("token") == token), None)
    if login and user is None:
        raise ApiError("请先登录", LOGIN_ERROR)
    return fn(Request(params, user, client))


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        fields = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        try:
            with lock:
                result = handle(fields, self.client_address[0])
            if isinstance(result, Raw):
                return self.send(200, result.body, result.content_type)
            if not isinstance(result, Reply):
                result = Reply(result)
            answer = {"error": "0", "message": result.message, "data": result.data}
        except ApiError as e:
            answer = {"error": e.error, "message": e.message, "data": None}
        self.send(200, json.dumps(answer, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    do_GET = do_POST

    def send(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


sys.modules["server"] = sys.modules[__name__]

if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    base = "http://127.0.0.1:%d/" % port
    seed()
    load_modules()
    httpd = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stand-in API server on http://127.0.0.1:%d/" % port, flush=True)
    httpd.serve_forever()
