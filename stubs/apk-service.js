// Stand-in for the outside APK download service, which can't be had here. GET /<package> answers an
// HTML page; when the store (store/apk/<package>.apk) holds the package, the page links its file with
// the token href="<URL of the file>" followed by white space, and /apk/<file> serves the file.
const express = require('express');
const fs = require('fs');
const path = require('path');

const APK_DIR = path.join(__dirname, 'store', 'apk');
const router = express.Router();

router.use('/apk', express.static(APK_DIR));

router.get('/:pkg', (req, res) => {
  const pkg = req.params.pkg;
  const file = `${pkg}.apk`;
  let body = `<p>No APK found for ${pkg}</p>`;
  if (fs.existsSync(path.join(APK_DIR, file))) {
    const url = `${req.protocol}://${req.get('host')}${req.baseUrl}/apk/${encodeURIComponent(file)}`;
    body = `<p>${pkg}</p>\n<a href="${url}" rel="nofollow">Download APK</a>`;
  }
  res.type('html').send(`<html><body>\n${body}\n</body></html>\n`);
});

module.exports = router;
