// Stand-in for the outside APK-of-the-day feed, which can't be had here. GET /apk-of-the-day answers
// {"body":[{"modelData":{title, content, date, application:{bundle, icon, screenshots}}}]} from its
// own store (store/feed.json), honouring the off and lim query params; /img/ serves the images.
const express = require('express');
const path = require('path');
const entries = require('./store/feed.json');

const router = express.Router();

router.use('/img', express.static(path.join(__dirname, 'store', 'img')));

router.get('/apk-of-the-day', (req, res) => {
  const off = Number(req.query.off) || 0;
  const lim = req.query.lim === undefined ? entries.length : Number(req.query.lim);
  const img = `${req.protocol}://${req.get('host')}${req.baseUrl}/img/`;
  const body = entries.slice(off, off + lim).map((e) => ({
    modelData: {
      title: e.title,
      content: e.content,
      date: e.date,
      application: { bundle: e.bundle, icon: img + e.icon, screenshots: e.screenshots.map((s) => img + s) },
    },
  }));
  res.json({ body });
});

module.exports = router;
