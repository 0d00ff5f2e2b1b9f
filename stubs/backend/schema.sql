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
  qiandao VARCHAR(8) DEFAULT '0' NOT NULL,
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
