// The messages that the stand-in mail adapter (../mail.js) kept instead of sending, for tests:
// sentMail({to}) answers those sent to that address, oldest first. Master key only.
const fs = require('fs');
const { file } = require('../mail');

Parse.Cloud.define('sentMail', ({ params, master }) => {
  if (!master) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'master key required');
  const lines = fs.existsSync(file) ? fs.readFileSync(file, 'utf8').split('\n').filter(Boolean) : [];
  return lines.map(line => JSON.parse(line)).filter(m => !params.to || m.to === params.to);
});
