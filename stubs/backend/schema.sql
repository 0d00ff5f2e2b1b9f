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
