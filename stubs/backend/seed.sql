-- A few users to start from (stubs/backend). Photos are paths below the backend's root.
INSERT INTO users(username, myname, yuanxi, sex, photo, qianming) VALUES ('xiaoming', '小明', '计算机学院', '男生', 'UpFile1/photo/xiaoming.png', '好好学习');
INSERT INTO users(username, myname, yuanxi, sex, photo, qianming) VALUES ('xiaohong', '小红', '外语学院', '女生', 'UpFile1/photo/xiaohong.png', '天天向上');
INSERT INTO users(username, myname, yuanxi, sex, photo, qianming) VALUES ('laowang', '老王', '计算机学院', '男生', 'UpFile1/photo/laowang.png', '无');

-- class hub: the seeded users' year of entry, and a class-love entry.
UPDATE users SET cometo = '2013';
INSERT INTO classlove(username, f_info) VALUES ('laowang', '喜欢坐在第三排的那个女生');
-- end class hub
