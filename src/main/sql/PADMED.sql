-- PADMED (DataBase / DatabaseManager). Sample text only.
-- user_version must equal DataBase.DATABASE_VERSION, or DataBase.onCreate re-copies the asset on
-- every open (0) or SQLiteOpenHelper refuses the downgrade (higher).
PRAGMA user_version = 20150526;

-- User tables, shipped empty. Column order is the one DataBase.escrituraDatosAntiguos reads by
-- position when it carries the rows across an upgrade.
CREATE TABLE notas (_id INTEGER PRIMARY KEY AUTOINCREMENT, contenido TEXT, id_cat INTEGER,
  id_tipo INTEGER, id_elemento INTEGER, name TEXT);
CREATE TABLE favoritos (_id INTEGER PRIMARY KEY AUTOINCREMENT, tipo INTEGER, id INTEGER,
  name TEXT);
CREATE TABLE favoritos_uso (_id INTEGER PRIMARY KEY AUTOINCREMENT,
  frecuencia INTEGER NOT NULL DEFAULT 0, tipo INTEGER, id INTEGER, name TEXT);
CREATE TABLE biblioteca_cat (_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT);
CREATE TABLE biblioteca (_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT, archivo TEXT,
  categoria INTEGER);

-- Web links (Internet); the same rows DatabaseManager.restoreInetLinks writes back.
CREATE TABLE web (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, subname TEXT, url TEXT);
INSERT INTO web (url, name, subname) VALUES
('http://www.pubmed.com','Pubmed','Metabuscador médico'),
('http://www.elsevier.es/es','Elsevier','La editorial médica líder'),
('http://www.areastematicas.com/','Areas Temáticas','Información Médica (Sociedad Española del Dolor)'),
('http://www.fesemi.org/','SEMI','Portal de la Sociedad Española de Medicina Interna'),
('http://www.medscape.com/','MedScape','Información Médica y Noticias (Portal norteamericano)'),
('http://www.tripdatabase.com/','Trip Database','Acceso a la información más reciente en guías de práctica clínica (En inglés)'),
('http://www.guideline.gov/','National Clearinghouse Guidelines','Metabuscador de guias de práctica clínica');

-- Groups of the notes list: num is a Data constant (notas.id_tipo).
CREATE TABLE tipos_elementos (_id INTEGER PRIMARY KEY, num INTEGER, nombre TEXT);
INSERT INTO tipos_elementos VALUES (1,0,'Fármacos'), (2,1,'Protocolos'), (3,2,'Algoritmos'),
  (4,3,'Calculadoras'), (5,5,'Laboratorio'), (6,7,'Biblioteca'), (7,8,'Notas propias');

-- Laboratory. Lab reads SELECT * by position: 2 nombre, 3 referencia, 4 unidad, 5 fc, 6 si,
-- 7 indicaciones, 8 fundamento (0 and 1 unread). Supercategory 2 and its category 2 are open.
CREATE TABLE laboratorio_supercat (_id INTEGER PRIMARY KEY, nombre TEXT);
CREATE TABLE laboratorio_cat (_id INTEGER PRIMARY KEY, nombre TEXT, supercat INTEGER);
CREATE TABLE laboratorio (_id INTEGER PRIMARY KEY, categoria INTEGER, nombre TEXT,
  referencia TEXT, unidad TEXT, fc TEXT, si TEXT, indicaciones TEXT, fundamento TEXT);
INSERT INTO laboratorio_supercat VALUES (1,'Bioquímica'), (2,'Hematología');
INSERT INTO laboratorio_cat VALUES (1,'Grupo de muestra 1',1), (2,'Grupo de muestra 2',2),
  (3,'Grupo de muestra 3',2);
INSERT INTO laboratorio VALUES
(1,2,'Prueba A','Referencia de muestra','u/L','1','Valor SI de muestra','Indicaciones de muestra','Fundamento de muestra'),
(2,2,'Prueba B','Referencia de muestra','u/L','1','Valor SI de muestra','Indicaciones de muestra','Fundamento de muestra'),
(3,3,'Prueba C','Referencia de muestra','u/L','1','Valor SI de muestra','Indicaciones de muestra','Fundamento de muestra'),
(4,1,'Prueba D','Referencia de muestra','u/L','1','Valor SI de muestra','Indicaciones de muestra','Fundamento de muestra');

-- Generic per-type tables (Data.types / Data.cats). protocolos_cat mirrors the protocols
-- database, for ProtocolosActivity.getCat; protocolos names each protocol's whole document, the
-- PDF under assets/protocolos/ that a note's "Documento" opens; algoritmos mirrors the
-- algorithms' names, for the title of a protocol's algorithm (getName). The others stay empty: only
-- DatabaseManager.getMostUsedCursor names them, so *_cat tables carry no archivo column and
-- no content table has tipo or frecuencia (its UNION names those columns unqualified).
CREATE TABLE protocolos_cat (_id INTEGER PRIMARY KEY, nombre TEXT);
CREATE TABLE protocolos (_id INTEGER PRIMARY KEY, nombre TEXT, categoria INTEGER, archivo TEXT);
INSERT INTO protocolos_cat VALUES (1,'Cardiología'), (2,'Digestivo'), (3,'Neumología'),
  (5,'Urología');
INSERT INTO protocolos VALUES
(1,'Protocolo ejemplo 1',1,'protocolo_1.pdf'), (4,'Protocolo ejemplo 4',1,'protocolo_4.pdf'),
(10,'Protocolo ejemplo 10',1,'protocolo_10.pdf'), (18,'Protocolo ejemplo 18',1,'protocolo_18.pdf'),
(46,'Protocolo ejemplo 46',2,'protocolo_46.pdf'), (58,'Protocolo ejemplo 58',2,'protocolo_58.pdf'),
(62,'Protocolo ejemplo 62',2,'protocolo_62.pdf'), (71,'Protocolo ejemplo 71',2,'protocolo_71.pdf'),
(76,'Protocolo ejemplo 76',3,'protocolo_76.pdf'), (99,'Protocolo ejemplo 99',3,'protocolo_99.pdf'),
(133,'Protocolo ejemplo 133',3,'protocolo_133.pdf'), (134,'Protocolo ejemplo 134',3,'protocolo_134.pdf'),
(2,'Protocolo ejemplo 2',5,'protocolo_2.pdf');
CREATE TABLE farmacos_cat (_id INTEGER PRIMARY KEY, nombre TEXT);
CREATE TABLE farmacos (_id INTEGER PRIMARY KEY, nombre TEXT, categoria INTEGER, archivo TEXT);
CREATE TABLE algoritmos_cat (_id INTEGER PRIMARY KEY, nombre TEXT);
CREATE TABLE algoritmos (_id INTEGER PRIMARY KEY, nombre TEXT, categoria INTEGER, archivo TEXT);
INSERT INTO algoritmos VALUES (5,'Algoritmo ejemplo 5',1,'algoritmo_5.png'),
  (19,'Algoritmo ejemplo 19',2,'algoritmo_19.png'), (7,'Algoritmo ejemplo 7',3,'algoritmo_7.png');
CREATE TABLE medcalc_cat (_id INTEGER PRIMARY KEY, nombre TEXT);
CREATE TABLE medcalc (_id INTEGER PRIMARY KEY, nombre TEXT, categoria INTEGER);

-- Global search (BuscadorSearch): id is the item's _id in its own database; type is spelled
-- as BuscadorSearch compares it.
CREATE TABLE datos_all_android (_id INTEGER PRIMARY KEY, name TEXT, type TEXT, id INTEGER);
INSERT INTO datos_all_android (name, type, id) VALUES
('Fármaco Alfa','Fármaco',6),
('Fármaco Beta','Fármaco',8),
('Fármaco Delta','Fármaco',12),
('Fármaco Gamma','Fármaco',30),
('Protocolo ejemplo 1','Protocolo',1),
('Protocolo ejemplo 2','Protocolo',2),
('Protocolo ejemplo 4','Protocolo',4),
('Protocolo ejemplo 10','Protocolo',10),
('Protocolo ejemplo 18','Protocolo',18),
('Protocolo ejemplo 46','Protocolo',46),
('Protocolo ejemplo 58','Protocolo',58),
('Protocolo ejemplo 62','Protocolo',62),
('Protocolo ejemplo 71','Protocolo',71),
('Protocolo ejemplo 76','Protocolo',76),
('Protocolo ejemplo 99','Protocolo',99),
('Protocolo ejemplo 133','Protocolo',133),
('Protocolo ejemplo 134','Protocolo',134),
('Algoritmo ejemplo 5','Algoritmo',5),
('Algoritmo ejemplo 7','Algoritmo',7),
('Algoritmo ejemplo 19','Algoritmo',19),
('Gradiente alveolo-arterial de O2','Cálculo',1),
('Recuento absoluto de neutrófilos','Cálculo',2),
('Recuento de reticulocitos','Cálculo',3),
('Peso ideal','Cálculo',4),
('Compensación de la acidosis','Cálculo',5),
('Calorías del alcohol','Cálculo',6),
('Espacio muerto alveolar','Cálculo',7),
('Anion gap plasmático','Cálculo',8),
('Anion gap urinario','Cálculo',9),
('Test de Apgar','Cálculo',10),
('Gradiente seroascítico','Cálculo',11),
('Tasa metabólica basal','Cálculo',12),
('Déficit de bicarbonato','Cálculo',13),
('Reposición de bicarbonato','Cálculo',14),
('Glucosa: mg/dL a mmol/L','Cálculo',15),
('Glucosa: mmol/L a mg/dL','Cálculo',16),
('Volumen sanguíneo','Cálculo',17),
('Índice de masa corporal','Cálculo',18),
('Superficie corporal (Dubois)','Cálculo',19),
('Superficie corporal (Mosteller)','Cálculo',20),
('Agua corporal','Cálculo',21),
('Déficit de agua corporal','Cálculo',22),
('Flujo sanguíneo cerebral','Cálculo',23),
('Presión de perfusión cerebral','Cálculo',24),
('Calcio corregido por albúmina','Cálculo',25),
('Aclaramiento de creatinina','Cálculo',26),
('Criterios de diabetes','Cálculo',27),
('Puntuación de Duke','Cálculo',28),
('Fracción de excreción de sodio','Cálculo',29),
('Filtrado glomerular (MDRD)','Cálculo',30),
('Filtrado glomerular (Cockcroft)','Cálculo',31),
('Escala de coma de Glasgow','Cálculo',32),
('Función discriminante','Cálculo',33),
('Concentración de hidrogeniones','Cálculo',34),
('Peso corporal ideal','Cálculo',35),
('INR','Cálculo',36),
('Colesterol LDL','Cálculo',37),
('Presión arterial media','Cálculo',38),
('Frecuencia cardiaca máxima','Cálculo',39),
('Puntuación MELD','Cálculo',40),
('Síndrome metabólico','Cálculo',41),
('Cociente de probabilidad negativo','Cálculo',42),
('Valores predictivos','Cálculo',43),
('Gap osmolal','Cálculo',44),
('Contenido arterial de O2','Cálculo',45),
('pH (Henderson-Hasselbalch)','Cálculo',46),
('Predicción de neumonía','Cálculo',47),
('Cociente de probabilidad positivo','Cálculo',48),
('QT corregido','Cálculo',50),
('Criterios de Ranson','Cálculo',51),
('Índice de fallo renal','Cálculo',52),
('Sensibilidad','Cálculo',53),
('Osmolalidad sérica','Cálculo',54),
('Déficit de sodio','Cálculo',55),
('Especificidad','Cálculo',56),
('Excreción urinaria de proteínas','Cálculo',57),
('Colesterol VLDL','Cálculo',58),
('Criterios de Wells','Cálculo',59),
('Cocientes de probabilidad','Cálculo',60),
('HbA1c estimada','Cálculo',61),
('Glucosa media estimada','Cálculo',62),
('Necesidades calóricas','Cálculo',63),
('Origen de la microcitosis','Cálculo',64),
('Cociente amilasa/creatinina','Cálculo',65),
('CHA2DS2-VASc','Cálculo',66),
('Criterios MedPed','Cálculo',67),
('Escala de Padua','Cálculo',68),
('Child-Pugh','Cálculo',69),
('Kilojulios a kilocalorías','Cálculo',70),
('Kilocalorías a kilojulios','Cálculo',71),
('Kilos a libras','Cálculo',72),
('Índice de lesión pulmonar','Cálculo',73),
('Cociente PaO2/FiO2','Cálculo',74),
('HAS-BLED','Cálculo',75),
('Clasificación de Forrest','Cálculo',76),
('Dosis de hierro intravenoso','Cálculo',77),
('Escala PSI','Cálculo',78),
('CURB-65','Cálculo',79),
('Edad gestacional','Cálculo',80),
('Fecha probable de parto','Cálculo',81);
