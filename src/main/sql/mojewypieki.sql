-- Makes the bundled database src/main/assets/databases/mojewypieki.db (see README):
-- the tables as ORMLite maps the model classes, FTS_RECIPE as FTSHelper creates it, and the data
-- of the bundled revisions 1 to 3 (src/main/assets/1.json to 3.json).
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE VIRTUAL TABLE FTS_RECIPE USING fts3 (id, suggest_text_1);
CREATE TABLE `category` (`id` BIGINT , `body` VARCHAR , `link` VARCHAR , `order` INTEGER , `remote_id` BIGINT , `visible` SMALLINT , `deleted` SMALLINT , PRIMARY KEY (`id`) );
CREATE TABLE `localconfiguration` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `localVersion` INTEGER , `application_version_code` INTEGER , `application_version_name` VARCHAR );
CREATE TABLE `photo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `pathOriginal` VARCHAR , `localPathThumb1` VARCHAR , `localPathThumb2` VARCHAR , `recipe_id` BIGINT );
CREATE TABLE `ingredient` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `body` VARCHAR , `checked` SMALLINT , `ingredient_group_id` BIGINT );
CREATE TABLE `ingredientgroup` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `name` VARCHAR , `recipe_id` BIGINT );
CREATE TABLE `recipe` (`id` BIGINT , `title` VARCHAR , `body` VARCHAR , `url` VARCHAR , `order` INTEGER , `sort_prefix` VARCHAR , `is_shop_list` SMALLINT , `is_favourite` SMALLINT , `path_remote_icon` VARCHAR , `path_local_icon` VARCHAR , `deleted` SMALLINT , `visible` SMALLINT , PRIMARY KEY (`id`) );
CREATE TABLE `recipetocategory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `recipe_id` BIGINT , `category_id` BIGINT );

INSERT INTO localconfiguration (localVersion, application_version_code, application_version_name) VALUES (3, 1, '1.0');

-- revision 1
INSERT INTO category (id, body, link, `order`, remote_id, visible, deleted)
    VALUES (1, 'Ciasta', 'http://api.recipes-service.example/kategoria/ciasta', 1, 1, 0, 0);

-- revision 2
INSERT INTO recipe (id, title, body, is_shop_list, is_favourite, path_local_icon, deleted, visible)
    VALUES (1, 'Sernik krakowski', '<p>Mąkę przesiać, dodać masło i cukier, zagnieść ciasto i schłodzić.</p><img src="sernik.jpg"/><p>Ser zmiksować z jajkami i cukrem, wyłożyć na ciasto i piec 60 minut w 170°C.</p>', 0, 0, 'icons/sernik.png', 0, 1);
INSERT INTO recipetocategory (recipe_id, category_id) VALUES (1, 1);
INSERT INTO photo (pathOriginal, localPathThumb1, recipe_id) VALUES ('photos/sernik.png', 'photos/sernik.png', 1);
INSERT INTO ingredientgroup (id, name, recipe_id) VALUES (1, 'Ciasto', 1), (2, 'Masa serowa', 1);
INSERT INTO ingredient (body, checked, ingredient_group_id) VALUES
    ('250 g mąki', 0, 1), ('125 g masła', 0, 1), ('80 g cukru', 0, 1),
    ('1 kg twarogu', 0, 2), ('4 jajka', 0, 2), ('200 g cukru', 0, 2);
INSERT INTO FTS_RECIPE (id, suggest_text_1) VALUES (1, 'Sernik krakowski');

-- revision 3
INSERT INTO recipe (id, title, body, is_shop_list, is_favourite, path_local_icon, deleted, visible)
    VALUES (2, 'Szarlotka', '<p>Jabłka obrać i podsmażyć z cynamonem. Ciasto podzielić na dwie części, przełożyć jabłkami i piec 50 minut w 180°C.</p>', 0, 0, 'icons/szarlotka.png', 0, 1);
INSERT INTO recipetocategory (recipe_id, category_id) VALUES (2, 1);
INSERT INTO ingredientgroup (id, name, recipe_id) VALUES (3, 'Ciasto', 2), (4, 'Nadzienie', 2);
INSERT INTO ingredient (body, checked, ingredient_group_id) VALUES
    ('300 g mąki', 0, 3), ('200 g masła', 0, 3), ('2 żółtka', 0, 3),
    ('1,5 kg jabłek', 0, 4), ('1 łyżeczka cynamonu', 0, 4);
INSERT INTO FTS_RECIPE (id, suggest_text_1) VALUES (2, 'Szarlotka');
