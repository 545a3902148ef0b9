#!/usr/bin/env python3
"""Stand-in for the app's upload and licence server, which can't be had here.

upload_file.php stores the posted form file under its name, uploads/NAME serves it, and
delete.php?file=NAME deletes it. The licence stays in force: app_check_actived.php always answers
ERROR and string.php issues no code.

Usage: python3 stubs/server.py [PORT] [FOLDER]   (80 and /tmp/shenqi-uploads by default)
"""
import os, re, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 80
FOLDER = sys.argv[2] if len(sys.argv) > 2 else "/tmp/shenqi-uploads"


def stored(name):
    return os.path.join(FOLDER, os.path.basename(name))


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body=b"", kind="text/plain"):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        if url.path == "/app_check_actived.php":
            self.answer(200, b"ERROR")
        elif url.path == "/string.php":
            self.answer(200)
        elif url.path == "/delete.php":
            path = stored(query.get("file", [""])[0])
            if os.path.isfile(path):
                os.remove(path)
                self.answer(200, b"OK")
            else:
                self.answer(404)
        elif url.path.startswith("/uploads/") and os.path.isfile(stored(url.path)):
            with open(stored(url.path), "rb") as f:
                self.answer(200, f.read(), "image/png")
        else:
            self.answer(404)

    def do_POST(self):
        if urlparse(self.path).path != "/upload_file.php":
            return self.answer(404)
        boundary = re.search(r"boundary=(\S+)", self.headers.get("Content-Type", ""))
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if not boundary:
            return self.answer(400)
        for part in body.split(b"--" + boundary.group(1).encode()):
            head, _, data = part.partition(b"\r\n\r\n")
            name = re.search(rb'filename="([^"]+)"', head)
            if name:
                with open(stored(name.group(1).decode()), "wb") as f:
                    f.write(data[:-2] if data.endswith(b"\r\n") else data)
                return self.answer(200, b"OK")
        self.answer(400)


os.makedirs(FOLDER, exist_ok=True)
ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
