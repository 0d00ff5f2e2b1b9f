-- The replacement backend's tables (stubs/backend). Times are set by the database.
-- Media columns (photo, image_url, spk_url, ...) hold absolute URLs or paths below the backend's
-- root; replies turn paths into URLs on the address the request came to (Request.rows).
CREATE TABLE users (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL UNIQUE,
  myname VARCHAR(64) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  sex VARCHAR(8) NOT NULL,
  photo VARCHAR(255) NOT NULL,
  qianming VARCHAR(500) DEFAULT '无' NOT NULL,
  xinfo VARCHAR(500) DEFAULT '无' NOT NULL,
  spk_url VARCHAR(500) DEFAULT 'null' NOT NULL,
  iphone VARCHAR(32) DEFAULT '无' NOT NULL,
  zt VARCHAR(8) DEFAULT '0' NOT NULL,
  jifen INT DEFAULT 0 NOT NULL,
  levels INT DEFAULT 0 NOT NULL,
  dou INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A visit of visitor to the space of username.
CREATE TABLE fangwen (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  visitor VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A friend request of username to myfriend; zt '0' waits, '1' is accepted.
CREATE TABLE myfriend (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  myfriend VARCHAR(64) NOT NULL,
  zt VARCHAR(8) DEFAULT '0' NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Moods and signatures a user posts.
CREATE TABLE xinqing (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  xinfo VARCHAR(500) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE qianming (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  b_info VARCHAR(500) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A comment or reply by username on the record idx of a kind (a mood, a signature, a guestbook
-- message, an impression, a PK, a diary, a photo, a song, ...).
CREATE TABLE pinglun (
  id INT AUTO_INCREMENT PRIMARY KEY,
  kind VARCHAR(32) NOT NULL,
  idx VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  info VARCHAR(4000) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE alerts (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  alert_type VARCHAR(32) NOT NULL,
  info VARCHAR(2000),
  alert_id VARCHAR(64) DEFAULT '0' NOT NULL,
  is_read BOOLEAN DEFAULT FALSE NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE fankui (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  info VARCHAR(4000) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE spk (
  id INT AUTO_INCREMENT PRIMARY KEY,
  kind VARCHAR(32) NOT NULL,
  idx VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  spk_url VARCHAR(500) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE liuyan (
  id INT AUTO_INCREMENT PRIMARY KEY,
  l_user VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  l_info VARCHAR(4000) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE yinxiang (
  id INT AUTO_INCREMENT PRIMARY KEY,
  uname VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  y_info VARCHAR(400) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- friends
-- A one-to-one chat message of username to myfriend (com.alnetix.spk_vs): mic 'no' is a text line
-- in info, mic 'yes' a voice clip whose URL is in info.
CREATE TABLE spk_vs (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  myfriend VARCHAR(64) NOT NULL,
  info VARCHAR(1000) NOT NULL,
  mic VARCHAR(8) DEFAULT 'no' NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end friends

-- gifts: tables of the group Gifts (stubs/backend/Gifts.java).
-- A gift sent by username to users; ids is the gift type "1".."20", infos the message.
CREATE TABLE liwu (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  users VARCHAR(64) NOT NULL,
  ids VARCHAR(8) NOT NULL,
  infos VARCHAR(500) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A daily sign-in: one row per user and day.
CREATE TABLE qiandao (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  days DATE DEFAULT CURRENT_DATE NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  UNIQUE (username, days)
);

-- A prize drawn after signing in: numbers 0..15 as com.Main.qiandao_choujiang numbers them.
CREATE TABLE choujiang (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  numbers INT NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A PK (擂台): the holder username against the challenger username1 (none yet: NULL), each with a
-- text and a picture; valsatix_okk and pk_okk count the votes for each side. Comments are rows of
-- pinglun with kind 'valsatix'.
CREATE TABLE valsatix (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  username1 VARCHAR(64),
  info VARCHAR(500) NOT NULL,
  info_txt1 VARCHAR(2000) NOT NULL,
  info_txt2 VARCHAR(2000),
  image_url VARCHAR(500) NOT NULL,
  image_url1 VARCHAR(500),
  valsatix_okk INT DEFAULT 0 NOT NULL,
  pk_okk INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end gifts

-- media
-- A photo in a user's album (com.my.kongjian.image / image_info): info is the title, info_txt the text,
-- l_count the looks, z_count the likes; comments are pinglun rows of kind 'photo' with idx = id.
CREATE TABLE album_photo (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  info VARCHAR(200) NOT NULL,
  info_txt VARCHAR(2000) DEFAULT '无' NOT NULL,
  image_url VARCHAR(500) NOT NULL,
  types VARCHAR(32) DEFAULT '无' NOT NULL,
  l_count INT DEFAULT 0 NOT NULL,
  z_count INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A diary entry of a user (com.my.kongjian.riji / riji_info); comments are pinglun rows of kind 'riji'.
CREATE TABLE riji (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  r_title VARCHAR(200) NOT NULL,
  r_info VARCHAR(4000) NOT NULL,
  l_count INT DEFAULT 0 NOT NULL,
  z_count INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A song a user sang (com.my.kongjian.mic_my, com.ixnero.ixnero_info): idx is the song's own code,
-- mic_url the recording; comments are pinglun rows of kind 'ixnero' with idx = this idx.
CREATE TABLE ixnero (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  username VARCHAR(64) NOT NULL,
  title VARCHAR(200) NOT NULL,
  infos VARCHAR(2000) DEFAULT '无' NOT NULL,
  image_url VARCHAR(500) DEFAULT '无' NOT NULL,
  mic_url VARCHAR(500) NOT NULL,
  love INT DEFAULT 0 NOT NULL,
  look INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end media

-- topics
-- A topic (话题) put to the vote: okk agree, noo disagree; comments are pinglun rows of kind 'huati'.
CREATE TABLE huati (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  infos VARCHAR(4000) NOT NULL,
  okk INT DEFAULT 0 NOT NULL,
  noo INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A question (有问必答) asked to a school; answers are pinglun rows of kind 'que'.
CREATE TABLE que (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  infos VARCHAR(4000) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end topics

-- posts: tables of the group Posts (stubs/backend/Posts.java). Comments go to pinglun (kinds
-- 'evrevex', 'zenrevia', 'love').
-- A 糗事趣事 post (com.evrevex); its idx is its id. look counts the times it was opened.
CREATE TABLE evrevex (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  evrevex_info VARCHAR(4000) NOT NULL,
  image_url VARCHAR(500) DEFAULT '无' NOT NULL,
  zan INT DEFAULT 0 NOT NULL,
  look INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A zenrevia post with its 点赞 (zan) and 臭鸡蛋 (dan) votes.
CREATE TABLE zenrevia (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  title VARCHAR(200) NOT NULL,
  info VARCHAR(4000) NOT NULL,
  image_url VARCHAR(500) DEFAULT '无' NOT NULL,
  zan INT DEFAULT 0 NOT NULL,
  dan INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A news item (com.gg).
CREATE TABLE news (
  id INT AUTO_INCREMENT PRIMARY KEY,
  news_title VARCHAR(200) NOT NULL,
  news_info VARCHAR(4000) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end posts

-- notices
-- A notice on the board (com.AD): idx is the code the form made.
CREATE TABLE ad (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  username VARCHAR(64) NOT NULL,
  ad_title VARCHAR(200) NOT NULL,
  ad_people VARCHAR(64) NOT NULL,
  ad_phone VARCHAR(32) NOT NULL,
  ad_info VARCHAR(4000) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A self-introduction (报到, com.sysario): one per user.
CREATE TABLE sysario (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  username VARCHAR(64) NOT NULL UNIQUE,
  sysario_info VARCHAR(4000) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A campus gripe (吐槽, com.beltetia); zan counts the likes, comments are pinglun rows of kind 'beltetia'.
CREATE TABLE beltetia (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  username VARCHAR(64) NOT NULL,
  evrevex_info VARCHAR(4000) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  zan INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A meet-up (约, com.zalbetix); baoming counts the sign-ups, comments are pinglun rows of kind 'yue'.
CREATE TABLE yue (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  username VARCHAR(64) NOT NULL,
  title VARCHAR(200) NOT NULL,
  address VARCHAR(200) NOT NULL,
  st_date VARCHAR(64) NOT NULL,
  sex VARCHAR(8) NOT NULL,
  people_number VARCHAR(16) NOT NULL,
  info VARCHAR(4000) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  baoming INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- The picture a *_img screen attached to the record idx of a kind; a record shows its latest one.
CREATE TABLE img (
  id INT AUTO_INCREMENT PRIMARY KEY,
  kind VARCHAR(32) NOT NULL,
  idx VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  image_url VARCHAR(500) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end notices

-- groups
-- Tables of the group Groups (stubs/backend/Groups.java).
-- An interest group (小组) created by username; zu_type is one of the 15 group types.
CREATE TABLE xiaozu (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  zu_name VARCHAR(200) NOT NULL,
  zu_type VARCHAR(32) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A member of the group zu_id: its creator, whoever joined (add_xiaozu_1) or wrote in its chat.
CREATE TABLE xiaozu_user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  zu_id INT NOT NULL,
  username VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  UNIQUE (zu_id, username)
);

-- A message of username in the chat of the group zu_id (com.velnedor.spk_to): files 'no' is a
-- text line in info, 'yes' a voice clip whose URL is in info.
CREATE TABLE xiaozu_spk (
  id INT AUTO_INCREMENT PRIMARY KEY,
  zu_id INT NOT NULL,
  username VARCHAR(64) NOT NULL,
  info VARCHAR(1000) NOT NULL,
  files VARCHAR(8) DEFAULT 'no' NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- How far username has read the private messages (spk_vs) sent to them: the last id the inbox
-- (com.alnetix.spk_read) showed. xiaoxi counts the newer ones.
CREATE TABLE spk_vs_read (
  username VARCHAR(64) PRIMARY KEY,
  last_id INT DEFAULT 0 NOT NULL
);
-- end groups

-- A 创业 item (com.message.chuangye_info) and the members of an activity idx (com.message.fangwen).
CREATE TABLE chuangye (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  name VARCHAR(64) NOT NULL,
  phone VARCHAR(32) NOT NULL,
  info VARCHAR(2000) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE huodong_user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- start: the password an account logs in with (com.evnono.xq.comein).
ALTER TABLE users ADD COLUMN pass VARCHAR(64) DEFAULT '' NOT NULL;
-- The newest version of the app (the manifest's versionCode); the home offers an update above its own.
CREATE TABLE app_version (versioncode INT NOT NULL);

-- videos: tables of the groups Videos, Jokes and Love (stubs/backend/Videos.java, Jokes.java, Love.java).
-- A 微拍 video (com.player): idx is the code the publish form made, mic_url the uploaded file's path,
-- renqi its 人气 (one more each time it is opened). love_user is the couple key of a couple's own
-- video (com.quavinia), NULL for a public one. Comments are pinglun rows of kind 'player'.
CREATE TABLE player (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  username VARCHAR(64) NOT NULL,
  mic_url VARCHAR(500) NOT NULL,
  title VARCHAR(200) NOT NULL,
  infos VARCHAR(2000) NOT NULL,
  renqi INT DEFAULT 0 NOT NULL,
  love_user VARCHAR(200),
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A category of the 内涵 hub (com.quatatro.nh_Main); the title decides the list it opens.
CREATE TABLE nh (
  id INT AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(64) NOT NULL,
  infos VARCHAR(200) NOT NULL,
  image_url VARCHAR(500) DEFAULT '无' NOT NULL
);

-- A joke of one of the hub's lists (kind: jitang, yaoyao, xiaoming, ...); que is a brain teaser's
-- answer, web_url the page an item opens, yesok/nook its 赞/鄙视 votes. Comments are pinglun rows of kind 'joke'.
CREATE TABLE joke (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  kind VARCHAR(32) NOT NULL,
  title VARCHAR(200) NOT NULL,
  infos VARCHAR(4000) NOT NULL,
  image_url VARCHAR(500) DEFAULT '无' NOT NULL,
  web_url VARCHAR(500) DEFAULT '无' NOT NULL,
  que VARCHAR(500) DEFAULT '无' NOT NULL,
  yuedu INT DEFAULT 0 NOT NULL,
  yesok INT DEFAULT 0 NOT NULL,
  nook INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- The couple a user belongs to: love_user is the key both partners share (com.quavinia.comein).
CREATE TABLE love (
  username VARCHAR(64) PRIMARY KEY,
  love_user VARCHAR(200) NOT NULL
);
-- end videos

-- photos, wall, found: tables of the groups Photos, Wall and Found (stubs/backend).
-- A 美图 picture (com.selnerel.img_main): idx is the code the screen made; love counts 喜欢,
-- comments are pinglun rows of kind 'img_main' with idx = this idx.
CREATE TABLE img_main (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  username VARCHAR(64) NOT NULL,
  image_url VARCHAR(500) NOT NULL,
  love INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A post on the 表白/祝福 wall of a school (com.obbeto); types is 表白 or 祝福.
CREATE TABLE obbeto (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  username VARCHAR(64) NOT NULL,
  types VARCHAR(16) NOT NULL,
  infos VARCHAR(4000) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- An item on the lost-and-found board of a school (招领, com.dortetra): people and phone are the contact.
CREATE TABLE dortetra (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  username VARCHAR(64) NOT NULL,
  dortetra_title VARCHAR(200) NOT NULL,
  dortetra_info VARCHAR(4000) NOT NULL,
  people VARCHAR(64) NOT NULL,
  phone VARCHAR(32) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end photos, wall, found

-- feeds: tables of the group Feeds (stubs/backend/Feeds.java).
-- A 新鲜事 post: types 'txt' (text only) or 'img' (with the picture image_url); look counts the
-- openings, love the likes; comments are pinglun rows of kind 'xinxianshi' with idx = id.
CREATE TABLE xinxianshi (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  info VARCHAR(4000) NOT NULL,
  image_url VARCHAR(500) DEFAULT '无' NOT NULL,
  types VARCHAR(8) DEFAULT 'txt' NOT NULL,
  look INT DEFAULT 0 NOT NULL,
  love INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- A share (add_class_old) of what username did: p names the kind, info the text.
CREATE TABLE class_old (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  p VARCHAR(32) NOT NULL,
  info VARCHAR(4000) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end feeds

-- forum: tables of Forum.java (com.w 贴吧, the class board, com.zalmevex.school_main). A post's
-- picture and voice are img/spk rows of kind 'fatie'; a reply to a reply is a pinglun row of kind
-- 'fatie_huifu' whose idx is the reply's id.
CREATE TABLE fatie (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  username VARCHAR(64) NOT NULL,
  fatie_title VARCHAR(200) NOT NULL,
  fatie_info VARCHAR(4000) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  renqi INT DEFAULT 0 NOT NULL,
  look INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A reply (回帖) to the post fatie_idx; counts its 顶, iptype the device it was written on.
CREATE TABLE fatie_pinglun (
  id INT AUTO_INCREMENT PRIMARY KEY,
  fatie_idx VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  info VARCHAR(4000) NOT NULL,
  iptype VARCHAR(16) DEFAULT '安卓' NOT NULL,
  counts INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end forum

-- shopping: table of Shopping.java (com.meltetec 网购). Its picture is an img row of kind 'shoping'.
CREATE TABLE shoping (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  username VARCHAR(64) NOT NULL,
  title VARCHAR(200) NOT NULL,
  ad_title VARCHAR(500) NOT NULL,
  types VARCHAR(32) NOT NULL,
  moneys VARCHAR(32) NOT NULL,
  dazhe VARCHAR(32) NOT NULL,
  info VARCHAR(4000) NOT NULL,
  shangjia_address VARCHAR(500) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end shopping

-- class hub: tables of ClassHub.java (com.obveren, com.obdevia, com.selvomex). A class is the
-- pair cometo (year of entry) + yuanxi. Comments on class photos and class-love entries are
-- pinglun rows of the kinds 'class_photo' and 'classlove'.
ALTER TABLE users ADD COLUMN IF NOT EXISTS cometo VARCHAR(16) DEFAULT '无' NOT NULL;

-- A class notice (公告).
CREATE TABLE tongzhi (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  info VARCHAR(1000) NOT NULL,
  cometo VARCHAR(16) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A class photo (风采): info the title, info_txt the text, l_count the looks, z_count the likes.
CREATE TABLE class_photo (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  info VARCHAR(200) NOT NULL,
  info_txt VARCHAR(2000) NOT NULL,
  image_url VARCHAR(500) NOT NULL,
  types VARCHAR(32) DEFAULT '班级风采' NOT NULL,
  cometo VARCHAR(16) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  l_count INT DEFAULT 0 NOT NULL,
  z_count INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A class-love (表白) entry; no screen posts them, the seed holds them. types 'img' shows image_url;
-- love counts its 喜欢 (no screen adds one).
CREATE TABLE classlove (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  f_info VARCHAR(1000) NOT NULL,
  image_url VARCHAR(500),
  types VARCHAR(8) DEFAULT 'txt' NOT NULL,
  love INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end class hub

-- radio, songs, TV and games (com.fm, com.music, com.tv, com.game)
-- A podcaster's radio card: 人气 (a ta_fm visit adds one) and the 【关于ta】 text fm_but_me writes.
CREATE TABLE fm_boke (
  username VARCHAR(64) PRIMARY KEY,
  renqi INT DEFAULT 0 NOT NULL,
  xinfo VARCHAR(500) DEFAULT '无' NOT NULL
);

-- A radio channel (电台): types 推荐, 播客, 笑话大全, 鬼故事精选, 搞笑 or a programme type.
CREATE TABLE fm_channel (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL,
  title VARCHAR(200) NOT NULL,
  types VARCHAR(64) NOT NULL,
  renqi INT DEFAULT 0 NOT NULL,
  liner INT DEFAULT 0 NOT NULL
);

-- A serial programme of a category (玄幻, 灵异, ...): its episodes are the fm rows of channel idx.
CREATE TABLE fm_mmlist (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL,
  title VARCHAR(200) NOT NULL,
  types VARCHAR(64) NOT NULL,
  infos VARCHAR(2000) DEFAULT '无' NOT NULL,
  image_url VARCHAR(500) DEFAULT '无' NOT NULL,
  renqi INT DEFAULT 0 NOT NULL
);

-- A radio piece of username: a work he published, or an episode of channel (a channel's or a programme's idx).
CREATE TABLE fm (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  channel VARCHAR(64) DEFAULT '无' NOT NULL,
  title VARCHAR(200) NOT NULL,
  infos VARCHAR(2000) DEFAULT '无' NOT NULL,
  image_url VARCHAR(500) DEFAULT '无' NOT NULL,
  mic_url VARCHAR(500) NOT NULL,
  love INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- fensi follows the podcaster username.
CREATE TABLE fm_fensi (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  fensi VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A message username left on the radio page of users.
CREATE TABLE fm_liuyan (
  id INT AUTO_INCREMENT PRIMARY KEY,
  users VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  info VARCHAR(1000) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A song of the song board.
CREATE TABLE music (
  id INT AUTO_INCREMENT PRIMARY KEY,
  music_name VARCHAR(200) NOT NULL,
  music_user VARCHAR(200) NOT NULL,
  qishu VARCHAR(64) DEFAULT '无' NOT NULL,
  image_url VARCHAR(500) DEFAULT '无' NOT NULL,
  mic_url VARCHAR(500) DEFAULT '无' NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A user's recording of a song (music_user is the song's singer).
CREATE TABLE mymusic (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  music_name VARCHAR(200) NOT NULL,
  music_user VARCHAR(200) NOT NULL,
  mic_url VARCHAR(500) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A TV or film item; numbers 1..3 marks it as a top three.
CREATE TABLE tv (
  id INT AUTO_INCREMENT PRIMARY KEY,
  tv_name VARCHAR(200) NOT NULL,
  tv_people VARCHAR(500) NOT NULL,
  tv_info VARCHAR(4000) NOT NULL,
  tv_image VARCHAR(500) DEFAULT '无' NOT NULL,
  numbers VARCHAR(8) DEFAULT '0' NOT NULL
);

-- A user's TV post; look counts 看过.
CREATE TABLE tv_my (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  tv_name VARCHAR(200) NOT NULL,
  tv_info VARCHAR(2000) NOT NULL,
  look INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A game call (约战, kind 'game') or a team (战队, kind 'game_dui') of username.
CREATE TABLE game (
  id INT AUTO_INCREMENT PRIMARY KEY,
  kind VARCHAR(16) NOT NULL,
  idx VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  game_title VARCHAR(200) NOT NULL,
  game_name VARCHAR(200) NOT NULL,
  game_kouhao VARCHAR(200) NOT NULL,
  game_qq VARCHAR(64) DEFAULT '无' NOT NULL,
  game_yy VARCHAR(64) DEFAULT '无' NOT NULL,
  game_info VARCHAR(2000) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A member of the call or team idx.
CREATE TABLE game_user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end radio, songs, TV and games

-- errands: the table of the group Errands (stubs/backend/Errands.java).
-- An errand order (跑腿) of a kind (daican, dashui, kuaidi, piao, shop, qita) posted by username under
-- the client's idx; info is its text, myname0 the contact a form names. taker grabbed it at taken (zt '1').
CREATE TABLE errand (
  id INT AUTO_INCREMENT PRIMARY KEY,
  kind VARCHAR(16) NOT NULL,
  idx VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  info VARCHAR(4000) NOT NULL,
  number VARCHAR(64),
  myphone VARCHAR(64),
  address VARCHAR(500),
  chufadi VARCHAR(200),
  mudidi VARCHAR(200),
  gotime VARCHAR(64),
  myname0 VARCHAR(64),
  money VARCHAR(64),
  beizhu VARCHAR(4000),
  zt VARCHAR(8) DEFAULT '0' NOT NULL,
  taker VARCHAR(64),
  taken TIMESTAMP,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  UNIQUE (kind, idx)
);
-- end errands

-- help: tables of the groups Help (help requests, 帮帮忙) and Orders (抢单), stubs/backend/Help.java, Orders.java.
-- A help request posted by username; idx is the code the form made. zt '0' open, '1' taken by helper
-- at j_times, '2' finished; liuyan is the message the helper left at l_times.
CREATE TABLE bang (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  username VARCHAR(64) NOT NULL,
  people VARCHAR(64) NOT NULL,
  address VARCHAR(255) NOT NULL,
  phone VARCHAR(32) NOT NULL,
  sex VARCHAR(8) NOT NULL,
  moneys VARCHAR(32) NOT NULL,
  b_info VARCHAR(1000) NOT NULL,
  help_type VARCHAR(32) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  zt VARCHAR(8) DEFAULT '0' NOT NULL,
  helper VARCHAR(64),
  j_times TIMESTAMP,
  liuyan VARCHAR(1000),
  l_times TIMESTAMP,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A rating (好评/中评/差评) that username, one side of the request idx, gave the other side users.
CREATE TABLE bang_pingjia (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  users VARCHAR(64) NOT NULL,
  types VARCHAR(8) NOT NULL,
  b_info VARCHAR(1000) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  UNIQUE (idx, username)
);

-- A line of a user's credit (信誉值) history; the score is the sum of the points, kept within 0..600.
CREATE TABLE bang_xinyu (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  infos VARCHAR(255) NOT NULL,
  points INT NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A 求帮办 order posted by username; zt '1' once qiang_user grabbed it at q_times, ok '1' once its
-- poster confirmed it done. Its voice clip is the latest spk row of kind 'qiang'.
CREATE TABLE qiang (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  username VARCHAR(64) NOT NULL,
  info VARCHAR(1000) NOT NULL,
  phone VARCHAR(64) NOT NULL,
  address VARCHAR(255) NOT NULL,
  money VARCHAR(32) NOT NULL,
  zt VARCHAR(8) DEFAULT '0' NOT NULL,
  qiang_user VARCHAR(64),
  q_times TIMESTAMP,
  ok VARCHAR(8) DEFAULT '0' NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end help

-- market: tables of the group Market (stubs/backend/Market.java).
-- An item of the second-hand market: kind 'ershou' (二手, with a cytebex_type), 'qiugou' (求购) or
-- 'jiaohuan' (交换); idx is the code the form made. look counts the views; replies are pinglun
-- rows of kind 'cytebex'; the picture and voice are img / spk rows of kind 'cytebex' with this idx.
CREATE TABLE cytebex (
  id INT AUTO_INCREMENT PRIMARY KEY,
  idx VARCHAR(64) NOT NULL UNIQUE,
  kind VARCHAR(16) NOT NULL,
  username VARCHAR(64) NOT NULL,
  cytebex_title VARCHAR(200) NOT NULL,
  cytebex_money VARCHAR(64) NOT NULL,
  cytebex_people VARCHAR(64) NOT NULL,
  cytebex_phone VARCHAR(32) NOT NULL,
  cytebex_info VARCHAR(4000) NOT NULL,
  cytebex_type VARCHAR(32) DEFAULT '无' NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  look INT DEFAULT 0 NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- end market

-- jobs: tables of the group Jobs (stubs/backend/Jobs.java).
-- A job post; username is the poster, whose 招聘收藏 lists it.
CREATE TABLE zhaopin (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  zhaopin_title VARCHAR(200) NOT NULL,
  zhaopin_money VARCHAR(64) NOT NULL,
  zhaopin_com VARCHAR(200) NOT NULL,
  zhaopin_address VARCHAR(200) NOT NULL,
  zhaopin_people VARCHAR(64) NOT NULL,
  zhaopin_xueli VARCHAR(64) NOT NULL,
  zhaopin_jingyan VARCHAR(64) NOT NULL,
  zhaopin_info VARCHAR(4000) NOT NULL,
  zhaopin_lname VARCHAR(64) NOT NULL,
  zhaopin_ltel VARCHAR(32) NOT NULL,
  zhaopin_laddress VARCHAR(200) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A job seeker (求职); photo, myname, sex come from the user.
CREATE TABLE qiuzhi (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  qiuzhi_phone VARCHAR(32) NOT NULL,
  qiuzhi_name VARCHAR(64) NOT NULL,
  qiuzhi_techang VARCHAR(500) NOT NULL,
  qiuzhi_yaoqiu VARCHAR(500) NOT NULL,
  qiuzhi_job VARCHAR(200) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A team looking for members (团队).
CREATE TABLE tuandui (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  t_phone VARCHAR(32) NOT NULL,
  t_people VARCHAR(64) NOT NULL,
  t_info VARCHAR(4000) NOT NULL,
  yuanxi VARCHAR(64) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A job-experience share is a diary entry marked job.
ALTER TABLE riji ADD COLUMN job BOOLEAN DEFAULT FALSE NOT NULL;
-- end jobs

-- nearby: tables of the group Nearby (stubs/backend/Nearby.java); rows in seed.sql.
-- A discount (打折信息) of a shop owned by username.
CREATE TABLE z_dazhe (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  dazhe_title VARCHAR(200) NOT NULL,
  dazhe_tag VARCHAR(500) NOT NULL,
  dazhe_money VARCHAR(64) NOT NULL,
  dazhe_img VARCHAR(500) NOT NULL,
  dazhe_address VARCHAR(200) NOT NULL,
  dazhe_tel VARCHAR(32) NOT NULL,
  dazhe_info VARCHAR(4000) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A shop near the campus owned by username; shop_type is 住宿, 美食 or 娱乐.
CREATE TABLE z_shop (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  shop_type VARCHAR(16) NOT NULL,
  shop_title VARCHAR(200) NOT NULL,
  shop_server VARCHAR(500) NOT NULL,
  shop_money VARCHAR(64) NOT NULL,
  shop_img VARCHAR(500) NOT NULL,
  shop_address VARCHAR(200) NOT NULL,
  shop_tel VARCHAR(32) NOT NULL,
  shop_info VARCHAR(4000) NOT NULL,
  times TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A bus stop near the campus (公交车站) and the lines that stop there.
CREATE TABLE z_bus (
  id INT AUTO_INCREMENT PRIMARY KEY,
  bus_title VARCHAR(200) NOT NULL,
  bus_info VARCHAR(500) NOT NULL
);
-- end nearby

