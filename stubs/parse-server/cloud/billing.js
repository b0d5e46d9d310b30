// Billing stand-in (the app's Braintree gateway is not here): it answers unpaid. requestClientToken
// gives a token; createPaymentMethod, chargeTipTransaction and chargeDepositTransaction decline,
// unless the master-key-only ParseConfig param `billingPaid` is true. Only a master-key holder (the
// tests, never the app) can set it:
//   PUT /parse/config  {"params": {"billingPaid": true}, "masterKeyOnly": {"billingPaid": true}}
// Paid, they store what a paid gateway would: a PaymentMethod, the user's customerId, a transaction id.
const crypto = require('crypto');

const MK = { useMasterKey: true };
const rand = prefix => prefix + crypto.randomBytes(8).toString('hex');
const DECLINED = 'Payment declined: the billing service is not available';

async function requirePaid() {
  const config = await Parse.Config.get(MK);
  if (config.get('billingPaid') !== true) throw new Parse.Error(Parse.Error.SCRIPT_FAILED, DECLINED);
}

function requireUser(req) {
  if (!req.user) throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'Please log in again');
  return req.user;
}

// Amount as sent: a String for tips ("5", "5.00"), an int for deposits.
function amountOf(params) {
  const amount = Number(params.amount);
  if (!(amount > 0)) throw new Parse.Error(Parse.Error.SCRIPT_FAILED, `Payment declined: invalid amount ${params.amount}`);
  return amount;
}

// Card logo served by this server (a 1x1 PNG), so nothing is loaded from outside the machine.
let cardIconUrl;
async function cardIcon() {
  if (!cardIconUrl) {
    const png = 'iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==';
    cardIconUrl = (await new Parse.File('card-visa.png', { base64: png }, 'image/png').save(MK)).url();
  }
  return cardIconUrl;
}

Parse.Cloud.define('requestClientToken', () => ({ token: rand('standin-client-token-') }));

Parse.Cloud.define('createPaymentMethod', async req => {
  const user = requireUser(req);
  await requirePaid();
  if (!req.params.nonce) throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'Payment declined: no payment method nonce');
  const method = new Parse.Object('PaymentMethod', {
    cardType: 'Visa', last4: '1111', iconImageUrl: await cardIcon(), chargeToken: rand('tok_'), user,
  });
  const acl = new Parse.ACL();
  acl.setReadAccess(user.id, true);
  acl.setWriteAccess(user.id, true);
  method.setACL(acl);
  await method.save(null, MK);
  const customerId = user.get('customerId') || rand('cust_');
  user.set({ paymentMethod: method, customerId });
  await user.save(null, MK);
  return { data: { token: method.get('chargeToken'), icon_image_url: method.get('iconImageUrl'),
    last4: method.get('last4'), customer_id: customerId } };
});

async function charge(req) {
  const user = requireUser(req);
  await requirePaid();
  amountOf(req.params);
  const customerId = req.params.customerId;
  if (!customerId && !req.params.nonce) throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'Payment declined: no payment method');
  if (customerId && customerId !== user.get('customerId')) {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'Payment declined: unknown customer');
  }
  return rand('txn_');
}

Parse.Cloud.define('chargeTipTransaction', charge);
Parse.Cloud.define('chargeDepositTransaction', charge);
