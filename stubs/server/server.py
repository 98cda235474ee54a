#!/usr/bin/env python3
"""Stand-in for the app's own API server (feeds, accounts, favourites, notifications, forum), which
cannot be had here. It serves every path TaraftarApi asks for from the small files in data/ and keeps
accounts, tokens, favourites and forum posts in memory. /_admin/* lets tests change scores, tracker
state and feeds, slow a path down, take the server down, reset it and read what it holds.

    python3 stubs/server/server.py [port]        (default 18431; the pom points the app at it)
"""
import base64, datetime, json, os, secrets, struct, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
LIVE_CODES = {"1H", "2H", "HT", "ET", "P", "LIVE", "Q1", "Q2", "Q3", "Q4", "BT"}
lock = threading.Lock()
state = {}


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


def reset():
    accounts = load("accounts.json")
    state.clear()
    state.update(matches=load("matches.json"), details=load("details.json"), trackers=load("trackers.json"),
                 news=load("news.json"), bootstrap=load("bootstrap.json"), worldcup=load("world-cup.json"),
                 notifications=accounts["notifications"], users={}, tokens={}, favorites={}, posts={}, down=False, delays={})
    for user in accounts["users"]:
        add_user(dict(user, provider="local"), user.get("favorites", []))
    for match_id, posts in accounts["forum"].items():
        for username, content in posts:
            add_post(match_id, username, content)


def now():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M")


def add_user(user, favorites=()):
    user.pop("favorites", None)
    user.setdefault("forumBanned", False)
    user["id"] = str(len(state["users"]) + 1)
    state["users"][user["email"].lower()] = user
    state["favorites"][user["email"].lower()] = {
        m: {"matchId": m, "sport": "Futbol", "matchName": "", "matchDate": "", "createdAt": now()} for m in favorites}
    return user


def add_post(match_id, username, content):
    posts = state["posts"].setdefault(match_id, [])
    post = {"id": f"{match_id}-{len(posts) + 1}", "username": username, "content": content, "createdAt": now(),
            "parentId": None, "likeCount": 0, "likedByMe": False, "reportedByMe": False}
    posts.append(post)
    return post


def session(user):
    token = secrets.token_hex(16)
    state["tokens"][token] = user["email"].lower()
    public = {k: v for k, v in user.items() if k != "password"}
    return 200, {"token": token, "user": public}


def event(match):
    """A match as the feeds send it: its date filled in from its day offset."""
    out = {k: v for k, v in match.items() if k != "dayOffset"}
    if "dayOffset" in match:
        out["dateEvent"] = (datetime.date.today() + datetime.timedelta(days=match["dayOffset"])).isoformat()
    return out


def find_match(match_id):
    for match in state["matches"] + state["worldcup"]["matches"]:
        if match["idEvent"] == match_id:
            return match
    return None


def today():
    return [event(m) for m in state["matches"] if m.get("dayOffset") == 0]


def png(rgb):
    """A 48x48 solid square of colour rgb (hex), as a PNG."""
    color = bytes.fromhex(rgb)
    raw = b"".join(b"\x00" + color * 48 for _ in range(48))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 48, 48, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def google_user(id_token):
    parts = id_token.split(".")
    if len(parts) != 3 or parts[0] != "standin":
        return None
    claims = json.loads(base64.urlsafe_b64decode(parts[1] + "=" * (-len(parts[1]) % 4)))
    user = state["users"].get(claims["email"].lower())
    if user is None:
        first, _, last = claims.get("name", "").partition(" ")
        user = add_user({"email": claims["email"], "username": claims["email"].split("@")[0], "password": None,
                         "firstName": first, "lastName": last, "favoriteTeam": "", "provider": "google"})
    return user


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def do_GET(self):
        self.handle_request("GET")

    def do_POST(self):
        self.handle_request("POST")

    def do_DELETE(self):
        self.handle_request("DELETE")

    def handle_request(self, method):
        url = urlsplit(self.path)
        self.query = {k: v[0] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        self.body = json.loads(raw) if raw else {}
        parts = [unquote(p) for p in url.path.strip("/").split("/") if p]
        time.sleep(state["delays"].get(parts[0] if parts else "", 0))
        with lock:
            if parts[:1] == ["_admin"]:
                status, payload = self.admin(method, parts[1:])
            elif state["down"]:
                status, payload = 503, {"message": "Sunucu bakımda"}
            elif parts[:1] == ["logos"] and len(parts) == 2:
                return self.send(200, png(parts[1][:6]), "image/png")
            else:
                status, payload = self.route(method, parts)
        text = json.dumps(payload, ensure_ascii=False).replace("$BASE", f"http://{self.headers['Host']}")
        self.send(status, text.encode("utf-8"), "application/json; charset=utf-8")

    def send(self, status, data, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def user(self):
        token = (self.headers.get("Authorization") or "").removeprefix("Bearer ").strip()
        email = state["tokens"].get(token)
        return state["users"].get(email) if email else None

    def admin(self, method, parts):
        if parts == ["ping"]:
            return 200, {"ok": True}
        if parts == ["reset"]:
            reset()
        elif parts == ["down"]:
            state["down"] = bool(self.body.get("down", True))
        elif parts[:1] == ["match"] and find_match(parts[1]):
            find_match(parts[1]).update(self.body)
        elif parts[:1] == ["tracker"]:
            state["trackers"].setdefault(parts[1], {}).update(self.body)
        elif parts == ["delay"]:
            state["delays"].update(self.body)
        elif parts[:1] == ["data"] and parts[1] in state:
            state[parts[1]] = self.body
        elif parts != ["state"]:
            return 404, {"message": "Bilinmeyen yönetim isteği"}
        return 200, {"users": {e: {k: v for k, v in u.items() if k != "password"} for e, u in state["users"].items()},
                     "favorites": {e: sorted(f) for e, f in state["favorites"].items()}, "posts": state["posts"]}

    def route(self, method, parts):
        name = "/".join(parts)
        if method == "GET" and name == "matches-today.json":
            return 200, today()
        if method == "GET" and name == "matches-live.json":
            return 200, [m for m in today() if m.get("statusCode") in LIVE_CODES]
        if method == "GET" and name == "tv-guide.json":
            return 200, [m for m in today() if m.get("channels")]
        if method == "GET" and name == "news.json":
            limit = int(self.query.get("limit", "20"))
            return 200, [{k: v for k, v in n.items() if k != "content"} for n in state["news"][:limit]]
        if method == "GET" and name == "bootstrap.json":
            return 200, state["bootstrap"]
        if method == "GET" and name == "world-cup.json":
            return 200, {"settings": state["bootstrap"]["worldCupSettings"], "matches": state["worldcup"]["matches"]}
        if method == "GET" and name == "site/world-cup":
            return 200, {"settings": state["bootstrap"]["worldCupSettings"]}
        if method == "GET" and parts[0] == "matches-by-date" and len(parts) == 2:
            day = parts[1].removesuffix(".json")
            return 200, [e for e in map(event, state["matches"]) if e.get("dateEvent") == day]
        match = find_match(parts[1].removesuffix(".json")) if len(parts) == 2 else None
        if method == "GET" and parts[0] == "match-detail" and match:
            return 200, dict(state["details"].get(match["idEvent"], {}), match=event(match))
        if method == "GET" and parts[0] == "match-tracker" and match:
            tracker = state["trackers"].get(match["idEvent"])
            return (200, {"tracker": tracker}) if tracker else (404, {"message": "Canlı takip yok"})
        if method == "GET" and parts[0] == "matches" and match:
            return 200, [event(match)]
        if method == "GET" and parts[:2] == ["channels", "match"] and len(parts) == 3 and find_match(parts[2]):
            return 200, find_match(parts[2]).get("channels", [])
        if method == "GET" and name == "matches/search/events":
            words = self.query.get("q", "").strip().lower()
            found = [event(m) for m in state["matches"] if words and words in " ".join(
                [m["homeTeam"]["name"], m["awayTeam"]["name"], m["league"]["name"]]).lower()]
            return 200, {"events": found}
        if method == "GET" and parts[0] == "news" and len(parts) == 2:
            news = next((n for n in state["news"] if n["slug"] == parts[1]), None)
            return (200, {"news": news}) if news else (404, {"message": "Haber bulunamadı"})
        if method == "POST" and name == "auth/register":
            return self.register()
        if method == "POST" and name == "auth/login":
            login = str(self.body.get("login", "")).lower()
            user = state["users"].get(login) or next(
                (u for u in state["users"].values() if u["username"].lower() == login), None)
            if user is None or user.get("password") is None or user["password"] != self.body.get("password"):
                return 401, {"message": "E-posta veya şifre hatalı"}
            return session(user)
        if method == "POST" and name == "auth/oauth/google/mobile":
            user = google_user(str(self.body.get("idToken", "")))
            return session(user) if user else (401, {"message": "Google kimliği doğrulanamadı"})
        return self.private_route(method, parts)

    def register(self):
        body = self.body
        email = str(body.get("email", "")).strip()
        if "@" not in email or len(str(body.get("password", ""))) < 6:
            return 400, {"message": "Geçerli bir e-posta ve en az 6 karakterli şifre gerekli"}
        if email.lower() in state["users"]:
            return 409, {"message": "Bu e-posta zaten kayıtlı"}
        user = add_user({"email": email, "username": body.get("username", ""), "password": body["password"],
                         "firstName": body.get("firstName", ""), "lastName": body.get("lastName", ""),
                         "favoriteTeam": body.get("favoriteTeam", ""), "provider": "local"})
        return session(user)

    def private_route(self, method, parts):
        user = self.user()
        forum = len(parts) == 3 and parts[0] == "forum" and parts[2] == "posts"
        if forum and method == "GET":
            posts = list(reversed(state["posts"].get(parts[1], [])))
            page, size = int(self.query.get("page", "1")), int(self.query.get("pageSize", "20"))
            return 200, {"page": page, "pageSize": size, "total": len(posts),
                         "totalPages": max(1, -(-len(posts) // size)), "posts": posts[(page - 1) * size:page * size]}
        if parts[:1] not in (["favorites"], ["notifications"]) and not forum:
            return 404, {"message": "Bulunamadı"}
        if user is None:
            return 401, {"message": "Oturum gerekli"}
        favorites = state["favorites"][user["email"].lower()]
        if forum:
            content = str(self.body.get("content", "")).strip()
            if user.get("forumBanned"):
                return 403, {"message": "Forumda yazma yetkin yok"}
            if not content or len(content) > 500:
                return 400, {"message": "Yorum 1-500 karakter olmalı"}
            return 201, {"post": add_post(parts[1], user["username"] or user["email"], content)}
        if parts == ["notifications"]:
            return 200, {"notifications": state["notifications"][:int(self.query.get("limit", "50"))]}
        if parts == ["favorites"] and method == "GET":
            return 200, {"favorites": list(favorites.values())}
        if parts == ["favorites"] and method == "POST":
            match_id = str(self.body.get("matchId", ""))
            if not match_id:
                return 400, {"message": "matchId gerekli"}
            if match_id in favorites:
                return 409, {"message": "Maç zaten favorilerde"}
            favorites[match_id] = dict(self.body, matchId=match_id, createdAt=now())
            return 201, {"favorite": favorites[match_id]}
        if len(parts) == 2 and method == "DELETE":
            if favorites.pop(parts[1], None) is None:
                return 404, {"message": "Favori bulunamadı"}
            return 200, {"deleted": parts[1]}
        return 405, {"message": "İzin verilmeyen istek"}


if __name__ == "__main__":
    reset()
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18431
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
