-- protocolos_26052015.sqlite (ProtocolosDataBase / ProtocolosDBManager). Sample text only.
-- protocolos.archivo: the PDF under assets/protocolos/ for a protocol without sections; for a
-- protocol with sections, the id of its algorithm (NULL = none, see comprobarAlgoritmo).
-- Sections show assets/protocolos/html/<contenido>.
-- Category names sort alphabetically in pos order (PADMED's protocolos_cat mirrors them).
CREATE TABLE protocolos_cat (_id INTEGER PRIMARY KEY, nombre TEXT, pos INTEGER);
CREATE TABLE protocolos (_id INTEGER PRIMARY KEY, archivo TEXT, categoria INTEGER, nombre TEXT,
  pos INTEGER);
CREATE TABLE protocolos_apartados (_id INTEGER PRIMARY KEY, elemento INTEGER, nombre TEXT,
  contenido TEXT, pos INTEGER);
INSERT INTO protocolos_cat VALUES (1,'Cardiología',1), (2,'Digestivo',2), (3,'Neumología',3),
  (5,'Urología',4);
INSERT INTO protocolos VALUES
(1,NULL,1,'Protocolo ejemplo 1',1),
(4,'protocolo_4.pdf',1,'Protocolo ejemplo 4',2),
(10,'5',1,'Protocolo ejemplo 10',3),
(18,'protocolo_18.pdf',1,'Protocolo ejemplo 18',4),
(46,NULL,2,'Protocolo ejemplo 46',1),
(58,NULL,2,'Protocolo ejemplo 58',2),
(62,NULL,2,'Protocolo ejemplo 62',3),
(71,NULL,2,'Protocolo ejemplo 71',4),
(76,NULL,3,'Protocolo ejemplo 76',1),
(99,NULL,3,'Protocolo ejemplo 99',2),
(133,NULL,3,'Protocolo ejemplo 133',3),
(134,NULL,3,'Protocolo ejemplo 134',4),
(2,NULL,5,'Protocolo ejemplo 2',1);
INSERT INTO protocolos_apartados VALUES
(1,1,'Resumen','p1_1.html',1),
(2,10,'Definición','p10_1.html',1),
(3,10,'Tratamiento','p10_2.html',2),
(4,46,'Resumen','p46_1.html',1),
(5,58,'Resumen','p58_1.html',1),
(6,62,'Resumen','p62_1.html',1),
(7,71,'Resumen','p71_1.html',1),
(8,76,'Resumen','p76_1.html',1),
(9,99,'Resumen','p99_1.html',1),
(10,133,'Resumen','p133_1.html',1),
(11,134,'Resumen','p134_1.html',1),
(12,2,'Resumen','p2_1.html',1);
