// STAND-IN for the game server of the online tables: not the real server, a plain replacement
// that lets the app's table screen run. It keeps tables in memory (key = the opener's device id,
// 4 or 6 seats), joins, AI players, added bots and names; deals from shuffled decks as the app's
// local engine does (two decks, three above five seats, 25 cards a hand, the rest is the di pai);
// relays every move to every seat; keeps the turn; lets bots act plainly (they pass on declaring,
// bury what they got, lead one card, follow with as many cards as were led, led suit first);
// and relays voice messages, serving their bytes at the URL it hands out.
// A suit here is the app's: once trump is declared, the jokers and the cards of the declared
// suit and rank are one suit, trump.
// Its one rule for a round: the highest card of the led suit wins (jokers first, then by rank);
// the winner leads next, and its team takes the round's fives (5), tens and kings (10).
// The game ends when the hands are empty; the team with more points goes up one level, and the
// di pai's points go to the last round's winner. The next dealer is the old one if its team won,
// else the seat after it.
// Start: node stubs/game-server.js [PORT]   (PORT also from the environment; default 8765)
'use strict';
const http = require('http');

const SUITS = ['HEARTS', 'CLUBS', 'DIAMONDS', 'SPADES'];
const RANKS = ['TWO', 'THREE', 'FOUR', 'FIVE', 'SIX', 'SEVEN', 'EIGHT', 'NINE', 'TEN', 'JACK', 'QUEEN', 'KING', 'ACE'];
const STAGES = ['Deal', 'Claim Trump', 'Di Pai', 'Play', 'Result'];
const tables = {};   // opener's device id -> table
const devices = {};  // device id -> {table, seat}
const voices = [];   // recorded bytes, index = voice id

function rankValue(card) {
  if (card === 'JOKER_RED') return 300;
  if (card === 'JOKER_BLACK') return 200;
  return RANKS.indexOf(card.split('_')[1]) + 2;
}
function suitOf(card) { return card.split('_')[0]; }
// The suit a card follows in game g: trump once declared, else its own.
function group(g, card) {
  const t = g.trump, [suit, rank] = card.split('_');
  return t && (suit === 'JOKER' || suit === t.suit || rank === t.rank) ? 'TRUMP' : suit;
}
function points(cards) {
  return cards.reduce((s, c) => s + (c.endsWith('_FIVE') ? 5 : (c.endsWith('_TEN') || c.endsWith('_KING')) ? 10 : 0), 0);
}
function shuffled(decks) {
  const all = [];
  for (let d = 0; d < decks; d++) {
    all.push('JOKER_RED', 'JOKER_BLACK');
    for (const s of SUITS) for (const r of RANKS) all.push(s + '_' + r);
  }
  for (let i = all.length - 1; i > 0; i--) {
    const j = Math.floor(Math.random() * (i + 1));
    [all[i], all[j]] = [all[j], all[i]];
  }
  return all;
}
// The seat label as the device at seat `viewer` sees seat `seat`.
function label(t, seat, viewer) {
  const order = t.seats === 6 ? ['pM', 'pR', 'pTR', 'pT', 'pTL', 'pL'] : ['pM', 'pR', 'pT', 'pL'];
  return order[(seat - viewer + t.seats) % t.seats];
}
function humans(t) { return t.players.map((p, s) => (p && !p.bot ? s : -1)).filter((s) => s >= 0); }
// Sends an event to every human seat; make(seat) builds it for that seat.
function broadcast(t, make) {
  for (const s of humans(t)) t.queues[t.players[s].did].push(make(s));
}
function curRes(t, msg, extra) {
  broadcast(t, (s) => ({ curRes: Object.assign({ done: false, msg }, typeof extra === 'function' ? extra(s) : extra) }));
}
function stageInfo(t, stage) {
  t.game.stage = stage;
  broadcast(t, () => ({ stageInfo: { done: false, stageStr: STAGES[stage], stageInt: stage } }));
}
function sendNames(t) {
  broadcast(t, (v) => {
    const join = { done: false };
    t.players.forEach((p, s) => { if (p) join[label(t, s, v)] = { name: p.name }; });
    return { joinGame: join };
  });
}
function takeCards(hand, cards) {
  const rest = hand.slice();
  for (const c of cards) {
    const i = rest.indexOf(c);
    if (i < 0) return null;
    rest.splice(i, 1);
  }
  return rest;
}
// The plain bot choice: one card to lead; else as many as were led, led suit first.
function botCards(g, hand, lead) {
  if (!lead) return [hand[0]];
  const suit = group(g, lead[0]);
  const same = hand.filter((c) => group(g, c) === suit);
  const other = hand.filter((c) => group(g, c) !== suit);
  return same.concat(other).slice(0, lead.length);
}
function winner(g, round) {
  const suit = group(g, round[0].cards[0]);
  let best = round[0];
  for (const p of round) {
    if (group(g, p.cards[0]) === suit && rankValue(p.cards[0]) > rankValue(best.cards[0])) best = p;
  }
  return best.seat;
}

function startGame(t, info) {
  if (t.players.some((p) => !p)) {
    curRes(t, 'Every seat needs a player first.');
    return;
  }
  if (info.dealer >= 0 && info.dealer < t.seats) t.dealer = info.dealer;
  if (info.rLevel >= 2 && info.rLevel <= 14) t.levels[0] = info.rLevel;
  if (info.bLevel >= 2 && info.bLevel <= 14) t.levels[1] = info.bLevel;
  const cards = shuffled(t.seats > 5 ? 3 : 2);
  const hands = [];
  for (let s = 0; s < t.seats; s++) hands.push(cards.slice(s * 25, s * 25 + 25));
  t.game = { stage: 0, hands, dipai: cards.slice(t.seats * 25), ended: new Set(), answered: new Set(),
    turn: -1, round: [], last: t.dealer, scores: [0, 0], botAt: 0 };
  for (const s of humans(t)) {
    t.queues[t.players[s].did].push({ dealCards: { done: false, hand: hands[s], zhuang: zhuang(t) } });
  }
  t.players.forEach((p, s) => { if (p.bot) t.game.ended.add(s); });
  checkDealt(t);
}
function zhuang(t) {
  return { oseat: t.dealer, rLevel: t.levels[0], bLevel: t.levels[1], level: t.levels[t.dealer % 2] };
}
function checkDealt(t) {
  if (t.game.stage === 0 && t.game.ended.size === t.seats) stageInfo(t, 1);
}
function declare(t, seat, cards) {
  const g = t.game, name = t.players[seat].name;
  g.answered.add(seat);
  if (cards.length === 0) {
    curRes(t, name + ' passed.');
  } else {
    const [suit, rank] = cards[0].split('_');
    g.trump = suit === 'JOKER' ? { suit: '', rank: RANKS[t.levels[t.dealer % 2] - 2] } : { suit, rank };
    curRes(t, name + ' draw trump.', (v) => ({ liangpai: { player: label(t, seat, v), cards } }));
    curRes(t, '', { lp_end: {} });
  }
  if (g.answered.size === t.seats) {
    stageInfo(t, 2);
    const d = t.players[t.dealer];
    g.hands[t.dealer] = g.hands[t.dealer].concat(g.dipai);
    if (d.bot) {
      bury(t, g.dipai);
    } else {
      t.queues[d.did].push({ stage: 'two', curZhuang: { done: false, zhuang: g.dipai } });
    }
  }
}
function bury(t, cards) {
  const g = t.game, rest = takeCards(g.hands[t.dealer], cards);
  if (!rest || cards.length !== g.dipai.length) return;
  g.hands[t.dealer] = rest;
  g.dipai = cards;
  curRes(t, t.players[t.dealer].name + ' buried the di pai.');
  stageInfo(t, 3);
  g.turn = t.dealer;
}
function play(t, seat, cards) {
  const g = t.game, rest = takeCards(g.hands[seat], cards);
  if (g.turn !== seat || !rest || cards.length === 0) return;
  g.hands[seat] = rest;
  g.round.push({ seat, cards });
  g.turn = (seat + 1) % t.seats;
  const lead = g.round[0].cards, best = winner(g, g.round);
  curRes(t, t.players[seat].name + ' played.', (v) => ({
    chupai: { player: label(t, seat, v), cards, r_seq: g.round.length - 1, da_oseat: best },
    hint: { hint: g.round.length < t.seats ? botCards(g, g.hands[v], lead) : [] } }));
  if (g.round.length === t.seats) {
    g.scores[best % 2] += points([].concat(...g.round.map((p) => p.cards)));
    g.round = [];
    g.turn = best;
    g.last = best;
    curRes(t, t.players[best].name + ' wins the round.', { r_end: { T_RED: g.scores[0], T_BLUE: g.scores[1] } });
    if (g.hands.every((h) => h.length === 0)) endGame(t);
  }
}
function endGame(t) {
  const g = t.game, dp = points(g.dipai);
  g.scores[g.last % 2] += dp;
  curRes(t, 'Di pai', { end_dp: { cards: g.dipai } });
  curRes(t, '', { end_dp_fn: {} });
  const team = g.scores[0] >= g.scores[1] ? 0 : 1, oLevel = t.levels[team];
  t.levels[team] = Math.min(14, oLevel + 1);
  if (t.dealer % 2 !== team) t.dealer = (t.dealer + 1) % t.seats;
  broadcast(t, () => ({ game_end: { res1: 'Di pai points: ' + dp, res2: 'RED: ' + g.scores[0], res3: 'BLUE: ' + g.scores[1],
    res4: { team, oLevel, plus: 1 }, res2Int: g.scores[0], res3Int: g.scores[1] } }));
  stageInfo(t, 4);
  g.turn = -1;
}
function rollback(t) {
  const g = t.game;
  if (!g || g.round.length === 0) return;
  const last = g.round.pop();
  g.hands[last.seat] = g.hands[last.seat].concat(last.cards);
  g.turn = last.seat;
  g.botAt = Date.now() + 3000;
  broadcast(t, () => ({ rollback: { cards: last.cards, DID: t.players[last.seat].did } }));
}
// Bots act one at a time, a short while apart.
function botStep(t) {
  const g = t.game;
  if (!g || Date.now() < g.botAt) return;
  const bot = t.players.findIndex((p, s) => p.bot && g.stage === 1 && !g.answered.has(s));
  if (bot >= 0) declare(t, bot, []);
  else if (g.stage === 3 && g.turn >= 0 && t.players[g.turn].bot) play(t, g.turn, botCards(g, g.hands[g.turn], g.round.length ? g.round[0].cards : null));
  else return;
  g.botAt = Date.now() + 600;
}

function handle(req) {
  const did = req.key, info = req.info || {}, dev = devices[did];
  const t = dev && tables[dev.table];
  switch (req.type) {
    case 'APP_STARTED':
      console.log('APP_STARTED ' + did + ' ' + info.dId);
      return { code: 200 };
    case 'OPEN_GAME': {
      const nt = { id: did, seats: info.seats === 6 ? 6 : 4, players: [], queues: {}, dealer: 0, levels: [2, 2], game: null };
      for (let s = 0; s < nt.seats; s++) nt.players.push(null);
      nt.players[0] = { did, name: info.name };
      nt.queues[did] = [];
      tables[did] = nt;
      devices[did] = { table: did, seat: 0 };
      sendNames(nt);
      return { code: 200 };
    }
    case 'JOIN_GAME': {
      const jt = tables[info.table], p = jt && jt.players[info.oseat];
      if (!jt || !(info.oseat >= 0 && info.oseat < jt.seats) || (p && p.did !== did)) return { code: 404, msg: 'No such free seat.' };
      jt.players[info.oseat] = { did, name: info.name };
      jt.queues[did] = [];
      devices[did] = { table: info.table, seat: info.oseat };
      sendNames(jt);
      return { code: 200 };
    }
    case 'UPDATE': {
      if (!t) return { events: [] };
      const events = t.queues[did].splice(0);
      const g = t.game;
      return { events, curPStr: g && g.stage === 3 && g.turn >= 0 ? label(t, g.turn, dev.seat) : '',
        bp: { dealCards: { zhuang: zhuang(t) } } };
    }
    case 'VOICE': {
      if (!t) return { code: 404 };
      voices.push(Buffer.from(info.audio || '', 'base64'));
      const url = 'http://localhost:' + server.address().port + '/voice/' + (voices.length - 1);
      for (const s of humans(t)) {
        if (s !== dev.seat) t.queues[t.players[s].did].push({ voice: { done: false, playUrl: url, spk_oseat: dev.seat } });
      }
      return { code: 200, playUrl: url };
    }
  }
  if (!t) return { code: 404 };
  const g = t.game, cards = info.cards || [];
  if (req.type === 'ADD_AI') {
    let n = 0;
    t.players.forEach((p, s) => { if (!p) t.players[s] = { did: '#ai' + s, name: info.names[n++] || 'AI', bot: true }; });
    sendNames(t);
  } else if (req.type === 'ADD_BOT' && !t.players[info.oseat]) {
    t.players[info.oseat] = { did: info.did, name: info.name, bot: true };
    sendNames(t);
  } else if (req.type === 'doCMD' && info.cmd === 'START_GMAE_WITH' && dev.seat === 0) {
    startGame(t, info);
  } else if (req.type === 'doCMD' && info.cmd === 'ROLLBACK_ONE' && dev.seat === 0) {
    rollback(t);
  } else if (req.type === 'EndFaPai' && g && g.stage === 0) {
    g.ended.add(dev.seat);
    checkDealt(t);
  } else if (req.type === 'LiangPai' && g && g.stage === 1 && !g.answered.has(dev.seat)) {
    declare(t, dev.seat, cards);
  } else if (req.type === 'KouZhuang' && g && g.stage === 2 && dev.seat === t.dealer) {
    bury(t, cards);
  } else if (req.type === 'ChuPai' && g && g.stage === 3) {
    play(t, dev.seat, cards);
  }
  return { code: 200 };
}

const server = http.createServer((req, res) => {
  const voice = req.method === 'GET' && req.url.match(/^\/voice\/(\d+)$/);
  if (voice && voices[voice[1]]) {
    res.writeHead(200, { 'Content-Type': 'audio/3gpp' });
    res.end(voices[voice[1]]);
    return;
  }
  let body = '';
  req.on('data', (d) => { body += d; });
  req.on('end', () => {
    let out;
    try {
      out = req.url === '/req' ? handle(JSON.parse(body)) : { code: 404 };
    } catch (e) {
      out = { code: 500, msg: String(e) };
    }
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(out));
  });
});
setInterval(() => { for (const id in tables) botStep(tables[id]); }, 100).unref();
server.listen(Number(process.argv[2] || process.env.PORT || 8765), '127.0.0.1', () => {
  console.log('game server stand-in listening on port ' + server.address().port);
});
