-- A few users to start from (stubs/backend). Photos are files the backend serves.
INSERT INTO users(username, myname, yuanxi, sex, photo) VALUES ('xiaoming', '小明', '计算机学院', '男生', 'photo/xiaoming.png');
INSERT INTO users(username, myname, yuanxi, sex, photo) VALUES ('xiaohong', '小红', '外语学院', '女生', 'photo/xiaohong.png');
INSERT INTO users(username, myname, yuanxi, sex, photo) VALUES ('laowang', '老王', '计算机学院', '男生', 'photo/laowang.png');
