#!/usr/bin/env python3
"""Local stand-in for the app's content server.

The app downloads its content over https: the ringtone categories JSON, one zip per ringtone
category (ringtones.json plus the sounds), the wallpapers JSON zip, the category and wallpaper
images, and the more-apps JSON with the publisher ID. This script serves those files from
stubs/content/ on https://localhost:<port>/ (default 8443), the address that the strings in
src/main/res/values/settings.xml point at.

The certificate (stubs/server.pem, key and certificate for CN/SAN localhost) is self-signed;
stubs/truststore.jks (password changeit) holds it for the JVM, and curl takes it with
--cacert stubs/server.pem.

Usage: python3 stubs/content_server.py [port]    (Ctrl-C or SIGTERM stops it)
Only python3's standard library is used.
"""
import functools
import http.server
import os
import signal
import ssl
import sys

HERE = os.path.dirname(os.path.abspath(__file__))
CONTENT_DIR = os.path.join(HERE, "content")
CERT_FILE = os.path.join(HERE, "server.pem")


def stop(signum, frame):
    raise SystemExit(0)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8443
    handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=CONTENT_DIR)
    server = http.server.ThreadingHTTPServer(("localhost", port), handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(CERT_FILE)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    print("Serving %s on https://localhost:%d/" % (CONTENT_DIR, port), flush=True)
    try:
        server.serve_forever()
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
