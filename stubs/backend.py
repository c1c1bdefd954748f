#!/usr/bin/env python3
"""A stand-in for the app's backend (its PHP endpoints), for runs on this machine; not the real server.

Serves every ApiConfig call at its path, with the form fields ApiConfig sends, and answers in the JSON that
DataResponse reads. Its state is loaded from a data file and kept in memory while it runs.

    python3 stubs/backend.py PORT stubs/backend.json
"""
import datetime
import json
import re
import sys
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from threading import Lock
from urllib.parse import parse_qs

state = {}
lock = Lock()


def ok(**fields):
    return {"status": "success", "message": "", **fields}


def failure(message):
    return dict(status="failure", message=message)


def for_member(answer):
    """A call for the member named by member_id: answer(form, member), or a refusal when there is no such member."""
    def call(form):
        member = state["members"].get(form.get("member_id", ""))
        return answer(form, member) if member else failure("Unknown member")
    return call


def member_call(field, key):
    """A call that answers with one list of the member named by member_id."""
    return for_member(lambda form, member: ok(**{field: member.get(key, [])}))


@for_member
def profile(form, member):
    balance = member["wallet_balance"]
    return ok(profile_details=[{"member_id": form["member_id"], "member_wallet_balance": f"{balance:g}"}])


def day_of(entry):
    """The date inside the brackets of "Monday(07 Jul 25)", or None."""
    found = re.search(r"\(([^)]*)\)", entry.get("date", ""))
    try:
        return datetime.datetime.strptime(found.group(1).strip(), "%d %b %y").date() if found else None
    except ValueError:
        return None


def chart(form):
    days = state["charts"].get(form.get("market_id", ""))
    if days is None:
        return failure("Unknown market")
    weeks = {}
    for entry in sorted((d for d in days if day_of(d)), key=day_of):
        weeks.setdefault(day_of(entry).isocalendar()[:2], []).append(entry)
    return ok(chart=[weeks[k] for k in sorted(weeks)])


def tab_games(form):
    known = any(m["market_id"] == form.get("market_id") for m in state["markets"])
    return ok(tab_list=[{"market_game_id": "1", "tab_game_name": "GAME"}]) if known else failure("Unknown market")


def star_line(form):
    markets = [m for m in state["starline_markets"] if m["market_type"] == form.get("market_type")]
    return ok(starline_markets=markets) if markets else failure("No market of this type")


@for_member
def transaction_id(form, member):
    issued = "TXN" + uuid.uuid4().hex[:16].upper()
    member.setdefault("issued", {})[issued] = False
    return ok(transection_id=issued)


@for_member
def add_money(form, member):
    issued = member.get("issued", {})
    txn = form.get("transaction_id", "")
    if txn not in issued:
        return failure("Unknown transaction id")
    if issued[txn]:
        return failure("Transaction already used")
    try:
        amount = float(form.get("amount", ""))
    except ValueError:
        return failure("Invalid amount")
    if amount <= 0:
        return failure("Invalid amount")
    issued[txn] = True
    member["wallet_balance"] += amount
    member.setdefault("deposits", []).append({"transaction_id": txn, "amount": amount, "payment_type": form.get("payment_type", "")})
    return ok(message="Money added")


def game_numbers(form):
    lists = {k: state["game_numbers"][k] for k in ("single_digit", "double_digit", "single_pana", "double_pana", "triple_pana")}
    return ok(number_list=[n for k in lists for n in lists[k]], **lists)


CALLS = {
    "getProfileDetails": profile,
    "getPaymentDetaislList": member_call("payment_list", "payment_details"),
    "getReferEarnDetail": member_call("refer_details", "refer_details"),
    "getMemberDetail": member_call("member_details", "member_details"),
    "getMessages": member_call("messages", "messages"),
    "getStarLineMarket": star_line,
    "getTabGameList": tab_games,
    "getMarketChartList": chart,
    "getTransectionId": transaction_id,
    "addMoney": add_money,
    "getAdminDetails": lambda form: ok(admin_details=[state["admin"]]),
    "getGameNumber": game_numbers,
    "getMarketDetailsList": lambda form: ok(market_list=state["markets"]),
    "offerTable": lambda form: ok(banners=state["banners"]),
    "getDelhiMarket": lambda form: ok(market_list=state["delhi_markets"], delhi_rate=state["delhi_rate"]),
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, form):
        call = CALLS.get(self.path.split("?")[0].strip("/").removesuffix(".php"))
        if call is None:
            self.send_error(404)
            return
        with lock:
            body = json.dumps(call(form)).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.answer({})

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        self.answer({k: v[0] for k, v in parse_qs(raw).items()})


if __name__ == "__main__":
    if len(sys.argv) != 3:
        sys.exit("usage: backend.py PORT DATA_FILE")
    with open(sys.argv[2]) as f:
        state.update(json.load(f))
    server = ThreadingHTTPServer(("localhost", int(sys.argv[1])), Handler)
    print(f"backend stand-in on http://localhost:{sys.argv[1]}/", flush=True)
    server.serve_forever()
