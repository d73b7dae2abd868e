// The app's servers on this machine, on loopback port 1337: the real Parse Server (npm parse-server)
// on PostgreSQL under /parse/, and the stand-ins for the two outside servers that can't be had here,
// the APK download service (apk-service.js) and the APK-of-the-day feed (feed.js).
const express = require('express');
const { ParseServer } = require('parse-server');
const apkService = require('./apk-service');
const feed = require('./feed');

const port = Number(process.env.PORT || 1337);
const serverURL = `http://localhost:${port}/parse`;

async function main() {
  const parse = new ParseServer({
    databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@localhost:5432/apkdownloader',
    appId: 'YOUR_PARSE_APPLICATION_ID',
    clientKey: 'YOUR_PARSE_CLIENT_KEY',
    masterKey: process.env.PARSE_MASTER_KEY || 'YOUR_PARSE_MASTER_KEY',
    serverURL,
    // The app saves "download" rows and queries "ads_app" with its client key.
    allowClientClassCreation: true,
  });
  await parse.start();
  const app = express();
  app.use('/parse', parse.app);
  app.use('/download-service', apkService);
  app.use('/feed', feed);
  app.listen(port, '127.0.0.1', () => console.log(`servers listening on ${port}`));
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
