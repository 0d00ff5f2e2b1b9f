-- A few users to start from (stubs/backend). Photos are paths below the backend's root.
INSERT INTO users(username, myname, yuanxi, sex, photo, qianming) VALUES ('xiaoming', '小明', '计算机学院', '男生', 'UpFile1/photo/xiaoming.png', '好好学习');
INSERT INTO users(username, myname, yuanxi, sex, photo, qianming) VALUES ('xiaohong', '小红', '外语学院', '女生', 'UpFile1/photo/xiaohong.png', '天天向上');
INSERT INTO users(username, myname, yuanxi, sex, photo, qianming) VALUES ('laowang', '老王', '计算机学院', '男生', 'UpFile1/photo/laowang.png', '无');
UPDATE users SET pass = 'xm2026' WHERE username = 'xiaoming';
UPDATE users SET pass = 'xh2026' WHERE username = 'xiaohong';
UPDATE users SET pass = 'lw2026' WHERE username = 'laowang';

-- videos: the 内涵 hub's ten categories (stubs/backend/Jokes.java).
INSERT INTO nh(title, infos) VALUES ('节操笑话', '节操碎了一地'), ('内涵图', '有内涵的图'), ('妖妖小精', '妖精的日常'),
  ('小明明漫画', '小明的故事'), ('好想来一发', '来一发'), ('世说新语', '新世说'), ('内涵段子', '段子手的天下'),
  ('冷笑话', '冷到你发抖'), ('心灵鸡汤', '每天一碗'), ('脑筋急转弯', '转一转');
-- end videos

-- feeds: a picture 新鲜事 (no screen posts one).
INSERT INTO xinxianshi(username, info, image_url, types) VALUES ('xiaohong', '今天的晚霞真美，随手拍了一张', 'UpFile1/xinxianshi/wanxia.png', 'img');
-- end feeds

-- class hub: the seeded users' year of entry, and a class-love entry.
UPDATE users SET cometo = '2013';
INSERT INTO classlove(username, f_info) VALUES ('laowang', '喜欢坐在第三排的那个女生');
-- end class hub

