-- A few users to start from (stubs/backend). Photos are paths below the backend's root.
INSERT INTO users(username, myname, yuanxi, sex, photo, qianming) VALUES ('xiaoming', '小明', '计算机学院', '男生', 'UpFile1/photo/xiaoming.png', '好好学习');
INSERT INTO users(username, myname, yuanxi, sex, photo, qianming) VALUES ('xiaohong', '小红', '外语学院', '女生', 'UpFile1/photo/xiaohong.png', '天天向上');
INSERT INTO users(username, myname, yuanxi, sex, photo, qianming) VALUES ('laowang', '老王', '计算机学院', '男生', 'UpFile1/photo/laowang.png', '无');
-- feeds: a picture 新鲜事 (no screen posts one).
INSERT INTO xinxianshi(username, info, image_url, types) VALUES ('xiaohong', '今天的晚霞真美，随手拍了一张', 'UpFile1/xinxianshi/wanxia.png', 'img');
-- end feeds
