// Stand-in mail adapter (parse-server's emailAdapter option): there is no mail service here, so each
// message that would be sent is kept instead, one JSON line a message in logs/mail.log (git-ignored).
// Tests read them through the cloud function sentMail (cloud/mail.js, master key only).
const fs = require('fs');
const path = require('path');

const FILE = path.join(__dirname, 'logs', 'mail.log');

function keep(message) {
  fs.mkdirSync(path.dirname(FILE), { recursive: true });
  fs.appendFileSync(FILE, JSON.stringify({ ...message, sentAt: new Date().toISOString() }) + '\n');
  return Promise.resolve();
}

const recipient = user => user.get('email') || user.get('username');

module.exports = {
  file: FILE,
  sendMail: ({ to, subject, text }) => keep({ kind: 'mail', to, subject, text }),
  sendPasswordResetEmail: ({ link, appName, user }) =>
    keep({ kind: 'passwordReset', to: recipient(user), subject: `Password Reset for ${appName}`, link }),
  sendVerificationEmail: ({ link, appName, user }) =>
    keep({ kind: 'verification', to: recipient(user), subject: `Please verify your e-mail for ${appName}`, link }),
};
