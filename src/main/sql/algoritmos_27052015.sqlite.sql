-- algoritmos_27052015.sqlite (AlgoritmosDataBase). Sample text only.
-- algoritmos.archivo: the image under assets/images/Algoritmos/.
-- Lite ids: 5 and 19 (categories 1 and 2); 7 is locked (category 3).
CREATE TABLE categorias (_id INTEGER PRIMARY KEY, name TEXT, pos INTEGER);
CREATE TABLE algoritmos (_id INTEGER PRIMARY KEY, nombre TEXT, archivo TEXT);
CREATE TABLE alg_cat (id_alg INTEGER NOT NULL, id_cat INTEGER NOT NULL);
INSERT INTO categorias VALUES (1,'Cardiología',1), (2,'Neumología',2), (3,'Urología',3);
INSERT INTO algoritmos VALUES (5,'Algoritmo ejemplo 5','algoritmo_5.png'),
  (19,'Algoritmo ejemplo 19','algoritmo_19.png'), (7,'Algoritmo ejemplo 7','algoritmo_7.png');
INSERT INTO alg_cat VALUES (5,1), (19,2), (7,3);
