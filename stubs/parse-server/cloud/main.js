// Stand-in for the app's own Cloud Code, which is not available: written from the app's callers (what
// each sends and expects back, and the triggers its saves rely on). Every cloud function the app calls
// (not the five without a caller: fetchArtist, sharedArtist, updateShowPoster, authorizePayment,
// eventCancel) does its job with real queries and writes. Billing is in billing.js. No pushes are
// sent (no push adapter here), so "notify ..." steps are left out.
require('./billing');
require('./mail');

const MK = { useMasterKey: true };
const fail = (msg, code = Parse.Error.SCRIPT_FAILED) => { throw new Parse.Error(code, msg); };
const me = req => req.user || fail('Please log in again', Parse.Error.INVALID_SESSION_TOKEN);
const asUser = req => (req.user ? { sessionToken: req.user.getSessionToken() } : {});
const get = (cls, id, include = []) =>
  id ? new Parse.Query(cls).include(include).get(String(id), MK) : fail(`${cls} id missing`);
const idOf = o => (o ? o.id : undefined);
const norm = s => String(s || '').trim().toLowerCase();
const define = Parse.Cloud.define.bind(Parse.Cloud);

// Evented keys a Posting hands on to the Event made when a bid is accepted.
const BOOKING_KEYS = ['artistFormats', 'title', 'venue', 'address', 'city', 'state', 'location',
  'startDate', 'endDate', 'timeZone', 'note', 'playSetting', 'equipmentProvided', 'genres',
  'attendanceCategory', 'totalCost', 'serviceCharge', 'serviceFee', 'artistProceeds', 'posterImage',
  'iconImage', 'sourceImage', 'submissionPlatform'];

// Event ACL as the client's Event.updateACL: host and artist's manager read/write, Admins write.
function eventACL(host, manager) {
  const acl = new Parse.ACL();
  acl.setRoleWriteAccess('Admins', true);
  for (const u of [host, manager]) if (u) { acl.setReadAccess(u.id, true); acl.setWriteAccess(u.id, true); }
  return acl;
}

// ---- Artists, songs, venues ----

define('searchArtists', async ({ params }) => {
  const q = new Parse.Query('Artist').equalTo('approved', true).ascending('normalizedName').limit(100);
  if (norm(params.text)) q.contains('normalizedName', norm(params.text));
  return q.find(MK);
});

define('followArtist', async req => {
  const user = me(req);
  const artist = await get('Artist', req.params.artist_id);
  const on = req.params.polarity !== false;
  const fans = artist.relation('fans');
  const isFan = !!(await fans.query().equalTo('objectId', user.id).first(MK));
  if (on !== isFan) {
    on ? fans.add(user) : fans.remove(user);
    artist.increment('fanCount', on ? 1 : -1);
    await artist.save(null, MK);
  }
  const follows = user.relation('follows');
  on ? follows.add(artist) : follows.remove(artist);
  await user.save(null, MK);
  return true;
});

define('playedSong', async ({ params }) => {
  const song = await get('Song', params.song_id);
  song.increment('playCount');
  await song.save(null, MK);
  if (song.get('artist')) {
    const artist = song.get('artist');
    artist.increment('playCount');
    await artist.save(null, MK);
  }
  return true;
});

define('likeSong', async req => {
  const user = me(req);
  const song = await get('Song', req.params.song_id);
  const on = req.params.polarity !== false;
  if (on || (song.get('likeCount') || 0) > 0) {
    song.increment('likeCount', on ? 1 : -1);
    await song.save(null, MK);
  }
  on ? user.relation('likes').add(song) : user.relation('likes').remove(song);
  await user.save(null, MK);
  return true;
});

define('fetchRadioPlaylist', async ({ params }) => {
  const skip = (params.filterSongIds || []).map(String);
  const songs = () => new Parse.Query('Song').equalTo('visible', 1).limit(1000);
  const scene = await new Parse.Query('MusicScene').equalTo('radioChannel', params.channel).first(MK);
  let found = [];
  if (scene && scene.get('location')) {
    const near = new Parse.Query('Artist').withinMiles('location', scene.get('location'), 50);
    found = await songs().matchesQuery('artist', near).notContainedIn('objectId', skip).find(MK);
  }
  if (!found.length) found = await songs().notContainedIn('objectId', skip).find(MK);
  if (!found.length) found = await songs().find(MK);
  if (!found.length) fail('No song to play', Parse.Error.OBJECT_NOT_FOUND);
  return found[Math.floor(Math.random() * found.length)];
});

define('findMatchingVenue', async ({ params }) => {
  if (!params.google_place_id) return null;
  const q = new Parse.Query('Venue').equalTo('googlePlaceId', String(params.google_place_id));
  return (await q.ascending('createdAt').first(MK)) || null;
});

// Rough IANA zone for a point in the contiguous US (no time-zone service here).
function usTimeZone(gp) {
  if (!gp) return 'America/Los_Angeles';
  const lng = gp.longitude;
  return lng < -114.5 ? 'America/Los_Angeles' : lng < -102 ? 'America/Denver'
    : lng < -87.5 ? 'America/Chicago' : 'America/New_York';
}

define('googlePlaceVenueCreated', async ({ params }) => {
  const venues = await new Parse.Query('Venue').equalTo('googlePlaceId', String(params.google_place_id || ''))
    .ascending('createdAt').find(MK);
  for (const v of venues) {
    // Google formatted address: "street, City, ST 12345, Country"
    const parts = String(v.get('address') || '').split(',').map(s => s.trim()).filter(Boolean);
    if (!v.get('city') && parts.length >= 3) v.set('city', parts[parts.length - 3]);
    if (!v.get('state') && parts.length >= 2) v.set('state', parts[parts.length - 2].split(' ')[0]);
    if (!v.get('timeZone')) v.set('timeZone', usTimeZone(v.get('location')));
    await v.save(null, MK); // beforeSave fills normalizedName and approved
  }
  return venues.length;
});

// ---- Shows, sponsored ads ----

define('confirmShowAttendance', async req => {
  const user = me(req);
  const p = req.params;
  const show = await get('Show', p.show_id || p.showId);
  const visit = p.visitId ? await get('ShowVisit', p.visitId)
    : await new Parse.Query('ShowVisit').equalTo('show', show).equalTo('user', user).descending('createdAt').first(MK);
  if (!visit || idOf(visit.get('user')) !== user.id || idOf(visit.get('show')) !== show.id) {
    fail('No check-in for this show', Parse.Error.OBJECT_NOT_FOUND);
  }
  if (visit.get('confirmed')) return true;
  visit.set('confirmed', true);
  user.increment('attendanceCount');
  show.increment('attendanceCount');
  await Parse.Object.saveAll([visit, user, show], MK);
  return true;
});

define('updateCalendarAdds', async ({ params }) => {
  const show = await get('Show', params.show_id);
  show.increment('calendarAdds');
  await show.save(null, MK);
  return true;
});

for (const [name, key] of [['incrementSponsoredAdImpressions', 'impressions'], ['incrementSponsoredAdClicks', 'clicks']]) {
  define(name, async ({ params }) => {
    const ad = await get('SponsoredAd', params.ad_id);
    ad.increment(key);
    await ad.save(null, MK);
    return ad.get(key);
  });
}

define('submitPromoCode', async req => {
  const user = me(req);
  const p = req.params;
  const promo = await new Parse.Query('Promotion').equalTo('identifier', String(p.identifier || '').trim()).first(MK);
  if (!promo) return { success: false, details: 'This promo code is not valid.' };
  const now = new Date();
  if ((promo.get('startDate') && now < promo.get('startDate')) || (promo.get('endDate') && now > promo.get('endDate'))) {
    return { success: false, details: 'This promotion is not active.' };
  }
  const here = p.latitude != null ? new Parse.GeoPoint(p.latitude, p.longitude) : user.get('location');
  if (promo.get('location') && promo.get('radius') && (!here || here.milesTo(promo.get('location')) > promo.get('radius'))) {
    return { success: false, details: 'This promotion is not available in your area.' };
  }
  const users = promo.relation('users');
  if (await users.query().equalTo('objectId', user.id).first(MK)) {
    return { success: false, details: 'You have already redeemed this promotion.' };
  }
  users.add(user);
  promo.increment('redeemCount');
  await promo.save(null, MK);
  return { success: true, details: promo.get('description') || 'Promotion redeemed.' };
});

// ---- Postings and bids ----

define('checkPostingEligibility', async ({ params }) => {
  const artist = await get('Artist', params.artist_id);
  const posting = await get('Posting', params.posting_id);
  const artistShows = () => new Parse.Query('Show').equalTo('artist', artist);
  const figures = [
    ['minFansRequired', 'fans', artist.get('fanCount') || 0],
    ['minRatingCountRequired', 'ratings', artist.get('ratingCount') || 0],
    ['minAvgRatingRequired', 'average rating', artist.get('rating') || 0],
    ['minCheckinsRequired', 'check-ins',
      await new Parse.Query('ShowVisit').matchesQuery('show', artistShows()).count(MK)],
    ['minBookingsRequired', 'bookings', await new Parse.Query('Event').equalTo('artist', artist)
      .containedIn('bookingStatus', ['confirmed', 'completed']).count(MK)],
    ['minUpcomingShowsRequired', 'upcoming shows',
      await artistShows().equalTo('visible', 1).greaterThanOrEqualTo('startDate', new Date()).count(MK)],
  ];
  const unmet = figures.filter(([key, , has]) => (posting.get(key) || 0) > has)
    .map(([key, label, has]) => `${label}: ${posting.get(key)} required, ${artist.get('name')} has ${has}`);
  return { qualifies: unmet.length === 0, details: unmet.length ? unmet.join('\n') : 'All submission requirements are met.' };
});

define('setPostingStatus', async req => {
  const user = me(req);
  const { id, status } = req.params;
  if (!['draft', 'submitted', 'open', 'confirmed', 'removed', 'none'].includes(status)) fail(`Unknown posting status ${status}`);
  const posting = await get('Posting', id);
  if (idOf(posting.get('user')) !== user.id) fail('Only the host can change this posting', Parse.Error.OPERATION_FORBIDDEN);
  posting.set('status', status); // beforeSave Posting fills serviceCharge / artistProceeds
  await posting.save(null, MK);
  return true;
});

define('setBidStatus', async req => {
  const user = me(req);
  const { id, status } = req.params;
  const bid = await get('Bid', id, ['artist', 'posting']);
  const artist = bid.get('artist');
  const posting = bid.get('posting') || fail('The bid has no posting');
  if (req.params.posting_id && req.params.posting_id !== posting.id) fail('The bid is not for this posting');
  const isManager = idOf(artist.get('user')) === user.id;
  const isHost = idOf(posting.get('user')) === user.id;
  if (status === 'submitted' || status === 'withdrawn') {
    if (!isManager) fail("Only the artist's manager can change this bid", Parse.Error.OPERATION_FORBIDDEN);
    if (status === 'submitted') {
      if (!artist.get('approved')) fail('This artist is not approved yet');
      if (posting.get('status') !== 'open') fail('This gig is no longer open');
      bid.set('reviewed', false);
      posting.addUnique('submittedArtists', artist);
      await posting.save(null, MK);
    }
    bid.set('status', status); // beforeSave Bid copies the artist figures and sets the counters
    await bid.save(null, MK);
    return true;
  }
  if (status !== 'accepted') fail(`Unknown bid status ${status}`);
  if (!isHost) fail('Only the host can accept a bid', Parse.Error.OPERATION_FORBIDDEN);
  if (posting.get('selectedArtist') || posting.get('event')) fail('A bid was already accepted for this gig');
  bid.set('status', 'accepted');
  const others = await new Parse.Query('Bid').equalTo('posting', posting).notEqualTo('objectId', bid.id)
    .equalTo('status', 'submitted').limit(1000).find(MK);
  others.forEach(b => b.set('status', 'rejected'));
  await Parse.Object.saveAll([bid, ...others], MK);
  const event = new Parse.Object('Event');
  for (const key of BOOKING_KEYS) if (posting.get(key) !== undefined) event.set(key, posting.get(key));
  event.set({ user: posting.get('user'), artist, bookingStatus: 'confirmed' });
  event.setACL(eventACL(posting.get('user'), artist.get('user')));
  await event.save(null, MK);
  posting.set({ selectedArtist: artist, status: 'confirmed', event });
  await posting.save(null, MK);
  return true;
});

async function hostBid(req) {
  const user = me(req);
  const bid = await get('Bid', req.params.id, ['posting']);
  if (idOf(bid.get('posting') && bid.get('posting').get('user')) !== user.id) {
    fail('Only the host can change this bid', Parse.Error.OPERATION_FORBIDDEN);
  }
  return bid;
}

define('markBidReviewed', async req => {
  const bid = await hostBid(req);
  bid.set('reviewed', true);
  await bid.save(null, MK);
  return true;
});

define('enableChat', async req => {
  const bid = await hostBid(req);
  bid.set('chatEnabled', true);
  await bid.save(null, MK);
  return true;
});

define('markAsRead', async req => {
  const ref = req.params.reference || {}; // Parse.Object, or a plain {__type: 'Pointer', ...}
  const id = ref.id || ref.objectId;
  const reader = req.user ? req.user.id : req.params.receiver_id;
  if (ref.className === 'Event') return new Parse.Query('Event').get(id, asUser(req));
  if (ref.className !== 'Bid') fail('reference must point to a Bid or an Event', Parse.Error.INVALID_QUERY);
  const bid = await get('Bid', id, ['posting', 'artist']);
  if (idOf(bid.get('posting') && bid.get('posting').get('user')) === reader) bid.set('unreadMessagesUser', 0);
  if (idOf(bid.get('artist') && bid.get('artist').get('user')) === reader) bid.set('unreadMessagesArtist', 0);
  await bid.save(null, MK);
  return bid;
});

// ---- Events (direct bookings) ----

// The client saved the new bookingStatus before calling; check the caller's side and that status.
async function bookingEvent(req, side, status) {
  const user = me(req);
  const event = await get('Event', req.params.event_id, ['artist']);
  const host = event.get('user');
  const manager = event.get('artist') && event.get('artist').get('user');
  if (idOf(side === 'host' ? host : manager) !== user.id) fail('You are not part of this booking', Parse.Error.OPERATION_FORBIDDEN);
  if (event.get('bookingStatus') !== status) fail(`The booking is not ${status}`);
  return { event, host, manager };
}

define('eventSubmit', async req => {
  const { event, host, manager } = await bookingEvent(req, 'host', 'submitted');
  await event.save(null, MK); // beforeSave Event fills serviceCharge / artistProceeds
  const started = await new Parse.Query('Message').equalTo('event', event).first(MK);
  if (event.get('note') && manager && !started) {
    const m = new Parse.Object('Message');
    await m.save({ event, source: host, receiver: manager, content: event.get('note') }, MK);
  }
  return true;
});

define('eventConfirm', async req => {
  const { event } = await bookingEvent(req, 'manager', 'confirmed');
  await event.save(null, MK);
  return true;
});

define('eventDecline', async req => {
  await bookingEvent(req, 'manager', 'declined');
  return true;
});

define('eventReportProblem', async req => {
  me(req);
  await get('Event', req.params.event_id);
  await get('ProblemReport', req.params.report_id);
  return true;
});

// ---- Triggers: fields the app reads and never writes ----

const defaults = (o, values) => { for (const k in values) if (o.get(k) === undefined) o.set(k, values[k]); };

// parse-server crashes (uncaught) when it encodes a beforeSave's object holding a pointer without
// objectId or a File without url (REST clients may send {__type: 'File', name} alone): refuse the
// pointer, give the file its url, before the trigger runs.
const fileUrl = name => `${Parse.serverURL}/files/${Parse.applicationId}/${encodeURIComponent(name)}`;
function beforeSave(cls, fn) {
  Parse.Cloud.beforeSave(cls, req => {
    for (const [key, value] of Object.entries(req.object.attributes)) {
      if (value instanceof Parse.File && !value.url()) {
        req.object.set(key, Parse.File.fromJSON({ __type: 'File', name: value.name(), url: fileUrl(value.name()) }));
      }
      if ([].concat(value).some(o => o instanceof Parse.Object && !o.id)) {
        req.object.unset(key); // else the error log, encoding the object, crashes too
        fail(`${key}: pointer without objectId`, Parse.Error.INVALID_POINTER);
      }
    }
    return fn(req);
  });
}

// PostgreSQL's adapter orders a $nearSphere query by distance and drops the query's own order; MongoDB (the app's
// real backend) lets the given order win. With an order given, keep the radius and leave out the distance sort.
for (const cls of ['Artist', 'Show', 'Posting']) {
  Parse.Cloud.beforeFind(cls, req => {
    const q = req.query;
    if (!q._order || !q._order.length) return;
    for (const [key, c] of Object.entries(q._where)) {
      if (c && c.$nearSphere && c.$maxDistance !== undefined) {
        delete q._where[key];
        q.withinRadians(key, new Parse.GeoPoint(c.$nearSphere), c.$maxDistance, false);
      }
    }
  });
}

beforeSave('Message', req => {
  const m = req.object;
  if (!m.get('date')) m.set('date', new Date());
  if (!req.original) {
    const source = m.get('source') || req.user;
    const acl = new Parse.ACL();
    acl.setRoleReadAccess('Admins', true);
    acl.setRoleWriteAccess('Admins', true);
    if (source) { acl.setReadAccess(source.id, true); acl.setWriteAccess(source.id, true); }
    if (m.get('receiver')) acl.setReadAccess(m.get('receiver').id, true);
    m.setACL(acl);
  }
});

Parse.Cloud.afterSave('Message', async req => {
  const m = req.object;
  if (req.original || !m.get('bid') || !m.get('receiver')) return;
  const bid = await get('Bid', m.get('bid').id, ['posting', 'artist']);
  const to = m.get('receiver').id;
  if (idOf(bid.get('posting') && bid.get('posting').get('user')) === to) bid.increment('unreadMessagesUser');
  else if (idOf(bid.get('artist') && bid.get('artist').get('user')) === to) bid.increment('unreadMessagesArtist');
  else return;
  await bid.save(null, MK);
});

beforeSave('Bid', async req => {
  const b = req.object;
  defaults(b, { unreadMessagesUser: 0, unreadMessagesArtist: 0, chatEnabled: false, reviewed: false, status: 'draft' });
  if (!b.get('artist')) return;
  const artist = await get('Artist', b.get('artist').id);
  b.set('artistName', artist.get('name'));
  if (artist.get('iconImage')) b.set('artistIconImage', artist.get('iconImage'));
  b.set('artistRatingIndex', artist.get('rating') || 0);
  b.set('sortPriority', artist.get('sortPriority') || 0);
});

beforeSave('Venue', req => {
  const v = req.object;
  if (v.get('name')) v.set('normalizedName', norm(v.get('name')));
  defaults(v, { approved: true });
});

beforeSave('Artist', req => {
  const a = req.object;
  if (a.get('name')) a.set('normalizedName', norm(a.get('name')));
  defaults(a, { fanCount: 0, playCount: 0, shareCount: 0, sortPriority: 0, rating: 0, ratingCount: 0 });
});

for (const cls of ['Posting', 'Event']) {
  beforeSave(cls, req => {
    const o = req.object;
    defaults(o, { serviceCharge: 0.15 });
    if (cls === 'Posting') defaults(o, { status: 'draft', submittedArtists: [] });
    if (typeof o.get('totalCost') === 'number') {
      o.set('artistProceeds', Math.round(o.get('totalCost') * (1 - o.get('serviceCharge'))));
    }
  });
}

beforeSave(Parse.User, req => {
  const u = req.object;
  if (u.dirty('sourceImage') && u.get('sourceImage')) {
    u.set('avatarImage', u.get('sourceImage'));
    u.set('iconImage', u.get('sourceImage'));
  }
});
