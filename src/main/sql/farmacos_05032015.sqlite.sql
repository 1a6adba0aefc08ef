-- farmacos_05032015.sqlite (FarmacosDataBase). Sample text only.
-- A drug's subtypes are its datos_far rows linked through farmaco_dato.
-- Lite ids: 6 (two subtypes), 8 (one), 30 (none); 12 is locked (one subtype).
CREATE TABLE farmaco (_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE datos_far (_id INTEGER PRIMARY KEY, subname TEXT, ampolla TEXT NOT NULL DEFAULT '',
  indicaciones TEXT, dosisbolo TEXT, dosismantenimiento TEXT, insrenal TEXT, inshepa TEXT, ci TEXT);
CREATE TABLE farmaco_dato (_id_far INTEGER NOT NULL, _id_dato INTEGER NOT NULL);
CREATE TABLE favoritos_mar (id INTEGER);
INSERT INTO farmaco VALUES (6,'Fármaco Alfa'), (8,'Fármaco Beta'), (12,'Fármaco Delta'),
  (30,'Fármaco Gamma');
INSERT INTO datos_far VALUES
(1,'Forma A','Ampolla de muestra','Indicaciones de muestra A','Bolo de muestra A',
  'Mantenimiento de muestra A','Renal de muestra A','Hepática de muestra A','Contraindicaciones de muestra A'),
(2,'Forma B','Ampolla de muestra','Indicaciones de muestra B','Bolo de muestra B',
  'Mantenimiento de muestra B','Renal de muestra B','Hepática de muestra B','Contraindicaciones de muestra B'),
(3,'Forma única','Vial de muestra','Indicaciones de muestra','Bolo de muestra',
  'Mantenimiento de muestra','Renal de muestra','Hepática de muestra','Contraindicaciones de muestra'),
(4,'Forma única','Comprimido de muestra','Indicaciones de muestra','Bolo de muestra',
  'Mantenimiento de muestra','Renal de muestra','Hepática de muestra','Contraindicaciones de muestra');
INSERT INTO farmaco_dato VALUES (6,1), (6,2), (8,3), (12,4);
