-- A few users to start from (stubs/backend). Photos are paths below the backend's root.
INSERT INTO users(username, myname, yuanxi, sex, photo, qianming) VALUES ('xiaoming', '小明', '计算机学院', '男生', 'UpFile1/photo/xiaoming.png', '好好学习');
INSERT INTO users(username, myname, yuanxi, sex, photo, qianming) VALUES ('xiaohong', '小红', '外语学院', '女生', 'UpFile1/photo/xiaohong.png', '天天向上');
INSERT INTO users(username, myname, yuanxi, sex, photo, qianming) VALUES ('laowang', '老王', '计算机学院', '男生', 'UpFile1/photo/laowang.png', '无');
UPDATE users SET pass = 'xm2026' WHERE username = 'xiaoming';
UPDATE users SET pass = 'xh2026' WHERE username = 'xiaohong';
UPDATE users SET pass = 'lw2026' WHERE username = 'laowang';
INSERT INTO app_version(versioncode) VALUES (1);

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

-- nearby: the discounts, shops and bus stops of the nearby menu (stubs/backend/Nearby.java).
INSERT INTO z_dazhe(username, dazhe_title, dazhe_tag, dazhe_money, dazhe_img, dazhe_address, dazhe_tel, dazhe_info) VALUES ('xiaoming', '校门口奶茶店', '第二杯半价', '8', 'UpFile1/dazhe/naicha.png', '南门左转50米', '13800000001', '每周三全场第二杯半价');
INSERT INTO z_dazhe(username, dazhe_title, dazhe_tag, dazhe_money, dazhe_img, dazhe_address, dazhe_tel, dazhe_info) VALUES ('laowang', '书店开学季', '教材八折', '20', 'UpFile1/dazhe/shudian.png', '东门商业街', '13800000002', '凭学生证教材八折');
INSERT INTO z_shop(username, shop_type, shop_title, shop_server, shop_money, shop_img, shop_address, shop_tel, shop_info) VALUES ('xiaoming', '住宿', '学府宾馆', '标间 热水 无线网', '120', 'UpFile1/shop/binguan.png', '北门对面', '13800000003', '学生入住九折');
INSERT INTO z_shop(username, shop_type, shop_title, shop_server, shop_money, shop_img, shop_address, shop_tel, shop_info) VALUES ('xiaoming', '美食', '老四川饭馆', '川菜 外卖', '25', 'UpFile1/shop/fanguan.png', '西门小吃街', '13800000004', '十人以上聚餐送果盘');
INSERT INTO z_shop(username, shop_type, shop_title, shop_server, shop_money, shop_img, shop_address, shop_tel, shop_info) VALUES ('laowang', '娱乐', '星光KTV', '包厢 自助餐', '60', 'UpFile1/shop/ktv.png', '东门商业街二楼', '13800000005', '下午场学生半价');
INSERT INTO z_bus(bus_title, bus_info) VALUES ('大学城南站', '12路 35路 夜班2路');
INSERT INTO z_bus(bus_title, bus_info) VALUES ('大学城北站', '8路 101路');
-- end nearby

